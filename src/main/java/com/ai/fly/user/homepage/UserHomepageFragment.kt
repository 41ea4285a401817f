/*
 * Shows a profile header above a three-tab pager, either for the signed-in user or for another
 * user whose uid comes from the hosting activity's intent. initViews works out the uid, decides
 * whether this is the user's own profile and sets up the tabs, whose order is reversed under RTL.
 * It then shows the logged-out state, binds the cached profile, or asks the view model to load
 * one; the view model's LiveData feeds bindProfile from then on. EventBus events for login, logout
 * and notification count update the header from the end of initViews until onDestroy.
 */
package com.ai.fly.user.homepage

import android.graphics.Color
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.base.notification.NotificationAmountHolder
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.login.LoginService
import com.ai.fly.session.EmptyModel
import com.ai.fly.session.UserProfileHolder
import com.ai.fly.settings.SettingService
import com.ai.fly.user.R
import com.ai.fly.user.UserService
import com.ai.fly.user.homepage.adapter.HomepagePagerAdapter
import com.ai.fly.user.message.MessageActivity
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.utils.ImageLoaderFactory
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.user_home_page_fragment.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.absoluteValue

/**
 * Acts as the click listener for the four header buttons itself, so onClick dispatches by view
 * identity.
 */
class UserHomepageFragment : BaseFragment2(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(isHomeTab: Boolean) = UserHomepageFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("ext_is_home_tab", isHomeTab)
            this.arguments = bundle
        }
    }

    private lateinit var viewModel: HomepageViewModel
    private var lastUid = 0L
    /**
     * Zero means no user: it counts as the own profile and leads to the logged-out header. The
     * login event sets it and the logout event resets it to zero.
     */
    private var uid = 0L
    /**
     * Fixed once in initViews; the login and logout handlers return early when it is false, so
     * another user's page ignores session changes.
     */
    private var isOwnProfile = false

    /**
     * The offset is 0 when fully expanded and -totalScrollRange when fully collapsed. Between half
     * and just short of full collapse, visibility is left as it was. Example: with a range of 400,
     * an offset of -400 shows the nickname, -150 hides it, and -300 leaves it unchanged.
     */
    private val offsetListener =
            AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
                if (i.absoluteValue == appBarLayout.totalScrollRange) {
                    setTopNicknameVisible(true)
                } else if (i == 0) {
                    setTopNicknameVisible(false)
                } else if (i.absoluteValue < appBarLayout.totalScrollRange / 2) {
                    setTopNicknameVisible(false)
                }
            }

    private var isHomeTab: Boolean = false

    override fun getLayoutId() = R.layout.user_home_page_fragment

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call at the end of initViews.
        EventBus.getDefault().unregister(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        activity?.run {
            // A missing extra yields 0, which is the own-profile case.
            uid = intent.getLongExtra("ext_uid", 0)
        }

        isHomeTab = arguments?.getBoolean("ext_is_home_tab", false) ?: false
        if (isHomeTab) {
            val loginService = ComponentRegistry.getComponent(LoginService::class.java)
            uid = loginService.getUid()
        }

        viewModel = ViewModelProviders.of(this).get(HomepageViewModel::class.java)
        // Both sides are evaluated. A uid of 0 counts as the own profile, so a logged-out visitor
        // gets the login prompt rather than an empty stranger's page.
        isOwnProfile = (uid == 0L) or (uid == viewModel.currentUid)

        if (!isOwnProfile) {
            mBtnMsgIv.visibility = View.GONE
            mBtnSettingIv.visibility = View.GONE
        }

        mBtnBackIv.visibility = if (isHomeTab) View.GONE else View.VISIBLE

        applyStatusBarPadding(mTopLayout)
        // Tabs are created when the adapter is set below, through the TabLayout's pager link, so
        // getTabAt returns real tabs afterwards.
        mTabLayout.setupWithViewPager(mVp)
        fragmentManager?.run {
            // The pages are nested through childFragmentManager; the adapter is set only while
            // fragmentManager is non-null.
            mVp.adapter = HomepagePagerAdapter(uid, childFragmentManager)
        }

        // Under RTL the pager starts at index 2, which carries the video icon, and the icons are
        // assigned in reverse. HomeTabListener mirrors this mapping when naming events.
        if (AppInfoUtil.isRtl()) {
            mVp.currentItem = 2
            mTabLayout.getTabAt(0)?.customView = createTabView(R.drawable.user_tab_icon_like_selector, "")
            mTabLayout.getTabAt(1)?.customView = createTabView(R.drawable.user_tab_icon_customized_selector, "")
            mTabLayout.getTabAt(2)?.customView = createTabView(R.drawable.user_tab_icon_video_selector, "")

        } else {
            mVp.currentItem = 0
            mTabLayout.getTabAt(0)?.customView = createTabView(R.drawable.user_tab_icon_video_selector, "")
            mTabLayout.getTabAt(1)?.customView = createTabView(R.drawable.user_tab_icon_customized_selector, "")
            mTabLayout.getTabAt(2)?.customView = createTabView(R.drawable.user_tab_icon_like_selector, "")

        }
        mAppBarLayout.addOnOffsetChangedListener(offsetListener)

        setupAppBarBehavior()

        // There are three cases: no user, own profile with a cached profile, or another user whose
        // profile arrives later through userProfileLiveData.
        if (uid == 0L) {
            showLoggedOutState()
        } else if (isOwnProfile) {
            bindProfile(viewModel.currentUserProfile)
        } else {
            viewModel.loadUserInfo(uid)
        }
        viewModel.userProfileLiveData.observe(this, object : Observer<UserProfile?> {
            override fun onChanged(profile: UserProfile?) {
                bindProfile(profile)
            }
        })

        // This is the starting state of the red dot; NotificationAmountHolder events update it
        // afterwards.
        mMsgRedPointIv.visibility = if (ComponentRegistry.getComponent(UserService::class.java).getUnreadMsgCount() <= 0) View.GONE else View.VISIBLE

        mTabLayout?.addOnTabSelectedListener(HomeTabListener())
        EventBus.getDefault().register(this)

    }

    override fun initListeners() {
        mUserIconIv.setOnClickListener(this)
        mBtnSettingIv.setOnClickListener(this)
        mBtnMsgIv.setOnClickListener(this)
        mBtnBackIv.setOnClickListener(this)
    }

    private fun createTabView(iconRes: Int, text: String): LinearLayout {
        // Inflated with a null root. Only the icon is set, and the layout root must be a
        // LinearLayout or the cast throws.
        val view = LayoutInflater.from(activity).inflate(R.layout.user_home_tab_custom_layout, null)
        val icon = view.findViewById<View>(R.id.tab_icon_iv) as ImageView
        val name = view.findViewById<View>(R.id.tab_text_tv) as TextView
        icon.setImageResource(iconRes)
        return view as LinearLayout
    }

    override fun onClick(v: View?) {
        when (v) {
            mBtnBackIv -> {
                activity?.finish()
            }
            mBtnSettingIv -> {
                activity?.let {
                    ComponentRegistry.getComponent(SettingService::class.java)?.gotoSetting(it)
                }
            }
            mBtnMsgIv -> {
                activity?.let {
                    // A logged-in user gets a statistics event and the message screen; otherwise
                    // the login screen opens with the source tag "ME".
                    if (viewModel.isLogin()) {
                        StatisticsManager.getInstance().onEvent("UserHomepageMsgBtnClick")
                        it.startActivity(Intent(it, MessageActivity::class.java))
                    } else {
                        ComponentRegistry.getComponent(LoginService::class.java)?.gotoLogin(it, "ME")
                    }
                }
            }
            mUserIconIv -> {
                // The avatar responds only on the own profile while logged out.
                if (isOwnProfile) {
                    if (!viewModel.isLogin()) {
                        ComponentRegistry.getComponent(LoginService::class.java).gotoLogin(this.activity, "ME")
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserProfileHolder) {
        if (!isOwnProfile) {
            return
        }
        // Falls back to the view model's uid when the event carries no profile base, then binds
        // the view model's cached profile rather than the event's.
        uid = event.userProfile?.tBase?.lUid ?: viewModel.currentUid
        bindProfile(viewModel.currentUserProfile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EmptyModel) {
        if (!isOwnProfile) {
            return
        }
        uid = 0L
        lastUid = 0L
        // Re-expands the app bar, because dragging is disabled once logged out and the user could
        // otherwise stay collapsed.
        mAppBarLayout.setExpanded(true)
        showLoggedOutState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NotificationAmountHolder) {
        // An event without a response leaves the red dot as it is.
        event.response?.run {
            if (this.iAmount > 0) {
                mMsgRedPointIv.visibility = View.VISIBLE
            } else {
                mMsgRedPointIv.visibility = View.GONE
            }
        }

    }

    /**
     * Hides the message button and the ID; the settings button keeps whatever visibility initViews
     * gave it.
     */
    private fun showLoggedOutState() {
        mUnloginLayout.visibility = View.VISIBLE
        mUserIdTv.visibility = View.GONE
        mBtnMsgIv.visibility = View.GONE

        mNicknameTv.setTextColor(Color.parseColor("#cccccc"))
        mNicknameTv.setText(R.string.user_top_login_tips)
        mUserIconIv.setImageResource(R.drawable.user_user_default_icon)
    }

    private fun bindProfile(profile: UserProfile?) {
        // A null profile changes nothing, so an empty LiveData emission keeps the current header.
        profile ?: return

        mUnloginLayout.visibility = View.GONE
        mUserIdTv.visibility = View.VISIBLE

        if (isOwnProfile)
            // Undoes the hiding done by showLoggedOutState, but only on the own profile.
            mBtnMsgIv.visibility = View.VISIBLE

        mNicknameTv.setTextColor(Color.parseColor("#1c1c1c"))

        mUserIdTv.text = "VFly ID: ${profile.tBase?.lUid}"
        mNicknameTv.text = profile.tBase?.sNickname
        ImageLoaderFactory.create(this).loadCircle(mUserIconIv, profile.tBase?.sIcon, R.drawable.user_user_default_icon)

        mTopNicknameTv.text = profile.tBase?.sNickname
    }


    private fun setupAppBarBehavior() {
        // A Behavior is created if none is set, so that the drag callback always has something to
        // attach to.
        val params = mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        // Dragging the app bar is only allowed while logged in
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return viewModel.isLogin()
            }
        })
    }

    private fun setTopNicknameVisible(visible: Boolean) {
        if (visible) {
            mTopNicknameTv.visibility = View.VISIBLE
        } else {
            mTopNicknameTv.visibility = View.GONE
        }
    }

    private fun applyStatusBarPadding(view: View) {
        // Looks up the platform's status bar height dimension by name.
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Adds the height to the existing top margin, so each call stacks another status bar
        // height. Example: 8 px plus 63 px gives 71 px.
        layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin + statusBarHeight,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
        )
    }

    // False only when the touch is inside the pager and a page other than the first is shown
    fun isTouchInsideViewPager(x: Float, y: Float): Boolean {
        val location = intArrayOf(0, 0)
        // Window coordinates are compared with the caller's x and y, so both must be in the same
        // window space. The bounds are strict, so touches exactly on an edge count as outside.
        mVp.getLocationInWindow(location)
        val b = x > location[0] && x < (location[0] + mVp.width) && y > location[1] && y < (location[1] + mVp.height)
        return if (b) {
            0 == mVp.currentItem
        } else true
    }


    /**
     * A nested class, not an inner class, so it holds no reference to the fragment.
     */
    class HomeTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Only positions 0 and 2 report a statistics event. Every selection is logged.
            val rtl = AppInfoUtil.isRtl()
            // Position 1, the customized tab, has the same icon in both directions and sends no
            // event.
            when (tab?.position) {
                0 -> StatisticsManager.getInstance().onEvent(if (rtl) "UserHomepageLikeTabClick" else "UserHomepageVideoTabClick")
                2 -> StatisticsManager.getInstance().onEvent(if (rtl) "UserHomepageVideoTabClick" else "UserHomepageLikeTabClick")
            }
            Log.d("UserHomepageFragment", "onTabSelected: tab=${tab?.position}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Shows one user's profile page: a header with avatar, blurred banner, name and follow counts, a
 * follow button or an edit entry, and a two-page pager of that user's posted and liked videos.
 * onCreate reads the uid and display flags from arguments or saved state. onViewCreated then
 * builds the views, the view models and the bus subscriptions, in that order. Profile data reaches
 * userInfo from the user service, first as a cached value and then from an Rx fetch, and
 * refreshHeader copies it to the views; like, delete, follow and load-more events later adjust
 * userInfo and the mirrored counters in place. setUid, resetProfile and refreshIfNeeded let a host
 * swap the shown user, while the shared pendingRefresh flag and onHiddenChanged call
 * viewModel.refresh2.
 */
package com.duowan.minivideo.community.personal

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.duowan.baseapi.service.expose.ExposeEvent
import com.duowan.baseapi.service.user.IUserService
import com.duowan.baseapi.service.user.UserInfoModel
import com.duowan.baseapi.user.LoginStateEvent
import com.duowan.baseapi.user.LoginStateType
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.core.ModuleManager
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.BaseLinkFragment
import com.duowan.baseui.basecomponent.FragmentEventBinder
import com.duowan.baseui.utils.ToastUtils
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter
import com.duowan.minivideo.community.ContentFragment
import com.duowan.minivideo.community.MainActivity
import com.duowan.minivideo.community.event.PageSelectEvent
import com.duowan.minivideo.community.personal.viewmodels.PersonalViewModel
import com.duowan.minivideo.community.personal.widget.PersonalTab
import com.duowan.minivideo.data.bean.community.follow.FollowRelationResult
import com.duowan.minivideo.data.bean.community.follow.FollowResult
import com.duowan.minivideo.data.http.repository.FollowRepository
import com.duowan.minivideo.data.statistic.StatisticReporter
import com.duowan.minivideo.event.BusinessTypeEvent
import com.duowan.minivideo.event.VideoDeletedEvent
import com.duowan.minivideo.event.VideoLikeEvent
import com.duowan.minivideo.event.follow.FocusChangeEvent
import com.duowan.minivideo.localeditor.subscription.SubEntranceDialogFragment
import com.duowan.minivideo.localeditor.subscription.SubscriptionStatistics
import com.duowan.minivideo.localeditor.subscription.SubscriptionViewModel
import com.duowan.minivideo.main.IBackPress
import com.duowan.minivideo.main.R
import com.duowan.minivideo.message.MessageCenterActivity
import com.duowan.minivideo.setting.SettingActivity
import com.duowan.minivideo.userinfo.UserInfo
import com.duowan.minivideo.utils.BlurImageLoader
import com.duowan.minivideo.utils.NumberFormatUtils
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager
import com.duowan.utils.Analytics
import com.dralavo.googlebilling.BillingManager
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.util.log.MLog

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.wasabeef.glide.transformations.BlurTransformation
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlin.math.abs

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_noizz_personal.*

@ContainerOptions(cache = CacheImplementation.NO_CACHE)
class PersonalFragment(): BaseLinkFragment(), ContentFragment.ContentStateListener, LayoutContainer,

    IBackPress,

    FeedsDataManager.LoadMoreListener{

  // Tracks where the app bar sits, so the offset listener in setupViews changes topName only when
  // the state actually changes, not on every scroll pixel.
  enum class CollapsingToolbarLayoutState {

    EXPAND,

    COLLAPSED,

    INTERMEDIATE

  }

  // The support Fragment gets no synthetic views of its own here (the androidx one has them), so
  // the views are looked up in the fragment's view as a LayoutContainer.
  override val containerView: View?
    get() = view

  // The profile owner's id; values of zero or below mean no user, and loadProfile and the follow
  // button then do nothing. It changes only in onCreate, setUid and onLoginStateChanged.
  var uid: Long = 0L
    private set

  // Preset avatar shown before userInfo loads. When it is set, refreshHeader leaves the banner
  // blur and the failed-load fallback alone.
  var avatarUrl: String? = null
    private set

  private var displayName: String? = null

  var userInfo: UserInfo? = null

  // Whether the logged-in account follows uid. It is set from the relation query and from
  // FocusChangeEvent, and it picks the follow icon and whether a click follows or unfollows.
  var following = false

  // Copies of userInfo's following and follower counts, used by updateCounts and moved by
  // onFollowSuccess. setUid zeroes them.
  private var numOfFollowing = 0

  private var numOfFollower = 0

  // Chooses the layout in onCreateView. onCreate overwrites it whenever arguments or saved state
  // exist.
  private var forActivity = false
  private var switchListener: ContentFragment.SwitchIntentListener? = null

  private var showBackEntry = false

  private var showRedDot = false

  private var userService: IUserService? = null

  private var eventBinder: EventBinder<PersonalFragment>? = null

  // Blocks repeated follow clicks until the current follow or unfollow request ends, whether it
  // succeeds or fails.
  var followInProgress = false

  // True from onViewCreated until the next onResume, so the first onStart after view creation
  // skips viewModel.refresh2.
  private var viewJustCreated = false

  // Set by resetProfile and consumed by refreshIfNeeded, so a swapped user is only loaded when the
  // host asks.
  private var needsRefresh = false

  // The uid whose feed got this fragment as load-more listener, or null. This lets onDestroyView
  // detach from the same feed even after setUid changed uid.
  private var loadMoreUid: Long? = null

  // Computed in onCreate and in setUid. onLoginStateChanged uses it to decide whether a new login
  // should take over this page.
  private var isOwnProfile = false

  private val pageTitle = "个人主页"

  lateinit var viewModel: PersonalViewModel

  lateinit var subscriptionViewModel: SubscriptionViewModel

  private lateinit var postsFragment: PersonalVideosFragment

  private lateinit var likesFragment: PersonalVideosFragment

  private lateinit var postTab: PersonalTab

  private lateinit var likesTab: PersonalTab

  var collapseState = CollapsingToolbarLayoutState.EXPAND

  // Subscription display states passed to applySubState. Only equality with 1 and 2 is tested, so
  // any other value shows the active badge.
  val subStateNone = 1

  val subStateHint = 2

  val subStateActive = 4

  lateinit var switchViewListener: ContentFragment.SwitchIntentListener

  // Main-thread handler for the banner blur posted from the Glide callback. onDestroy clears it so
  // no queued blur runs after destruction.
  val uiHandler = Handler(Looper.getMainLooper())

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Arguments win over saved state: the saved bundle is read only when there are no arguments,
    // and with neither the fields keep their defaults.
    if (arguments != null) {
      uid = arguments?.getLong(uidKey) ?: 0L
      avatarUrl = arguments?.getString(avatarUrlKey)
      displayName = arguments?.getString(nameKey)
      forActivity = arguments?.getBoolean(forActivityKey) ?: false
      showRedDot = arguments?.getBoolean(redDotKey) ?: false
    } else if (savedInstanceState != null) {
      uid = savedInstanceState.getLong(uidKey)
      avatarUrl = savedInstanceState.getString(avatarUrlKey)
      displayName = savedInstanceState.getString(nameKey)
      forActivity = savedInstanceState.getBoolean(forActivityKey)
      showRedDot = savedInstanceState.getBoolean(redDotKey)
    }
    //初始化自己的信息
    isOwnProfile = AccountHelper.isCurrentUser(uid)
    BillingManager.getInstance().init(activity)
  }

  // Writes the same keys onCreate reads, so a recreated fragment without arguments gets the same
  // user and flags back.
  override fun onSaveInstanceState(outState: Bundle) {
    outState.putLong(uidKey, uid)
    outState.putString(avatarUrlKey, avatarUrl)
    outState.putString(nameKey, displayName)
    outState.putBoolean(forActivityKey, forActivity)
    outState.putBoolean(redDotKey, showRedDot)
    super.onSaveInstanceState(outState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return if (!forActivity) {
      inflater.inflate(R.layout.fragment_noizz_personal, container, false)
    } else {
      inflater.inflate(R.layout.fragment_noizz_personal_for_activity, container, false)
    }
  }

  // The event binder is bound before super and before setupViews, so the @BusEvent handlers are
  // live from the start. initSubscriptionModel must precede bindEvents because
  // bindSubscriptionEvents observes subscriptionViewModel.
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (eventBinder == null) {
      eventBinder = FragmentEventBinder()
    }
    eventBinder?.bindEvent(this)
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    applySubState(subStateNone)
    initViewModel()
    initSubscriptionModel()
    bindEvents()
    viewJustCreated = true
  }

  private fun initSubscriptionModel() {
    subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
  }

  override fun onStart() {
    super.onStart()
    // pendingRefresh is shared, so one flag raised elsewhere is consumed by whichever instance
    // starts first. For example, if the flag was raised while this page sat in the background, the
    // next onStart clears it and calls refresh2. If the view was just created, the flag is still
    // cleared but no refresh runs.
    if (pendingRefresh) {
      pendingRefresh = false
      if (!viewJustCreated) {
        viewModel.refresh2(uid)
      }
    }
  }



  // On being shown again, the page reloads the header and the view model. Clearing pendingRefresh
  // here stops the next onStart from refreshing a second time.
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      pendingRefresh = false
      loadProfile()
      viewModel.refresh2(uid)
    }
  }

  override fun onResume() {
    super.onResume()
    viewJustCreated = false
    // Reports the follower and following counters as they stand at this moment, which is 0 until
    // refreshHeader has run for this user.
    StatisticReporter.report("60305", "0001", uid.toString(), numOfFollower.toString(), numOfFollowing.toString())
  }

  fun setISwitchViewListener(iSwitchViewListener: ContentFragment.SwitchIntentListener) {
    switchViewListener = iSwitchViewListener
  }

  // Stores the flag for setupViews and also updates the back button at once if the view already
  // exists. Before the view exists, the findViewById call is skipped.
  fun setShowBackEntry(isShow: Boolean) {
    showBackEntry = isShow
    view?.findViewById<ImageView>(R.id.backEntry)?.run {
      visibility = if (isShow) VISIBLE else GONE
    }
  }

  /**
   * 订阅状态
   */
  private fun applySubState(state: Int) {
    // Hides all three subscription views and drops their listeners, so hidden views cannot still
    // open the dialog.
    if (state == subStateNone) {
      subTagIv.visibility = View.GONE
      subTipsTv.visibility = View.GONE
      subArrowIv.visibility = View.GONE
      subTagIv.setOnClickListener(null)
      subTipsTv.setOnClickListener(null)
      subArrowIv.setOnClickListener(null)
    } else if (state == subStateHint) {
      subTagIv.visibility = View.VISIBLE
      subTipsTv.visibility = View.VISIBLE
      subArrowIv.visibility = View.VISIBLE
      // One shared listener for the badge, tip and arrow. It opens the entrance dialog for the
      // first subscription in the list once the list has loaded. The dialog's background click
      // starts the purchase for that first entry and then closes the dialog.
      val l = object : View.OnClickListener {
        override fun onClick(v: View?) {
          if (subscriptionViewModel.subscriptionList.value != null) {
            val sub = subscriptionViewModel.subscriptionList.value!![0]
            val dialog = SubEntranceDialogFragment.newInstance(sub)
            dialog.setBgClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                subscriptionViewModel.purchase(subscriptionViewModel.subscriptionList.value!![0], activity)
                SubscriptionStatistics.instance.reportPurchaseClick(pageTitle)
                dialog.dismissAllowingStateLoss()
              }
            })
            // Both the dialog add and the dismiss allow state loss, so they do not throw if state
            // was already saved.
            childFragmentManager.beginTransaction().add(dialog, "psubFrg").show(dialog).commitAllowingStateLoss()
            SubscriptionStatistics.instance.reportDialogShow(pageTitle)
          }
        }
      }
      subTagIv.setOnClickListener(l)
      subTipsTv.setOnClickListener(l)
      subArrowIv.setOnClickListener(l)
    } else {
      // Active state: only the badge stays visible, and its click handler does nothing.
      subTagIv.visibility = View.VISIBLE
      subTagIv.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {

        }
      })
      subTipsTv.visibility = View.GONE
      subArrowIv.visibility = View.GONE
    }
  }

  /**
   * 初始化界面
   */
  private fun setupViews() {
    // The pager and the tab views are created first, because loadProfile reaches refreshHeader,
    // which writes to postTab and likesTab.
    initViewPager()
    userService = ServiceManager.getInstance().getService(IUserService::class.java)
    loadProfile()
    //点击头像预览效果
    avatar.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // Avatar preview works only for another user's page with userInfo already loaded. The HD
        // url is preferred over the plain url, and the preset avatarUrl is passed as well. With
        // neither url, the preview opens with nulls.
        if (uid > 0 && uid != AccountHelper.getUid() && userInfo != null && activity != null) {
          if (TextUtils.isEmpty(userInfo?.avatarUrl) && TextUtils.isEmpty(userInfo?.hdAvatarUrl)) {
            //无头像，如果有默认头像，需显示默认头像
            AvatarViewActivity.start(activity!!, avatar, null, null)
            return
          }
          AvatarViewActivity.start(activity!!, avatar, if (!TextUtils.isEmpty(userInfo?.hdAvatarUrl)) {
            userInfo?.hdAvatarUrl
          } else {
            userInfo?.avatarUrl
          }, avatarUrl)
        }
      }
    })
    //初始化头像编辑或者关注小组件
    if (AccountHelper.isLogin() && AccountHelper.getUid() == uid) {
      avatarEdit.visibility = VISIBLE
      bindAvatarEdit()
      followBtn.visibility = GONE
      updateRedDot(showRedDot)
    } else {
      avatarEdit.visibility = GONE

      followBtn.visibility = VISIBLE
      bindFollowButton()

      view?.findViewById<ImageView>(R.id.redDot)?.run {
        visibility = GONE
      }
      settingEntry.visibility = GONE
    }
    //toolbar滑动事件修改状态
    appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
      run {
        // Worked example with totalScrollRange 300: offset 0 means EXPAND and hides topName;
        // offset -300 means COLLAPSED and shows it; offset -150 means INTERMEDIATE. Only a move
        // from COLLAPSED into INTERMEDIATE hides topName again.
        when {
          verticalOffset == 0 -> {
            if (collapseState != CollapsingToolbarLayoutState.EXPAND) {
              collapseState = CollapsingToolbarLayoutState.EXPAND
              topName.visibility = GONE
            }
          }
          abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
            if (collapseState != CollapsingToolbarLayoutState.COLLAPSED) {
              collapseState = CollapsingToolbarLayoutState.COLLAPSED
              topName.visibility = VISIBLE
            }
          }
          else -> {
            if (collapseState != CollapsingToolbarLayoutState.INTERMEDIATE) {
              if (collapseState == CollapsingToolbarLayoutState.COLLAPSED) {
                topName.visibility = GONE
              }
              collapseState = CollapsingToolbarLayoutState.INTERMEDIATE
            }
          }
        }
      }
    }
    // Settings keep their click handler when uid is empty or belongs to the account. The message
    // center shows only when that account is also logged in.
    if (uid <= 0 || uid == AccountHelper.getUid()) {
      settingEntry.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          startActivity(Intent(activity, SettingActivity::class.java))
          StatisticReporter.reportEvent("60305", "0003")
        }
      })

      if (AccountHelper.isLogin() && AccountHelper.getUid() == uid) {
        view?.findViewById<ImageView>(R.id.messageCenter)?.run {
          visibility = VISIBLE
          messageCenter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              MessageCenterActivity.start(activity!!)
            }
          })
        }
      } else {
        view?.findViewById<ImageView>(R.id.messageCenter)?.run {
          visibility = GONE
        }
      }
    } else {
      settingEntry.visibility = GONE
    }
    // Inside MainActivity the back button stays hidden unless setShowBackEntry(true) came first.
    if (activity is MainActivity && !showBackEntry) {
      backEntry?.visibility = GONE
    }
    backEntry.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (activity != null) {
          // In MainActivity, back asks the host to switch to index 1 through switchViewListener.
          // That field is lateinit, so setISwitchViewListener must be called before this click. In
          // any other host the activity is finished.
          if (activity is MainActivity) {
            var intent = ContentFragment.SwitchViewIntent()
            intent.nextIndex = 1
            switchViewListener.onSwitchIntent(intent)
          } else {
            activity?.finish()
          }
        }
      }
    })
    //正在关注列表
    arrayOf(followingNum, followingText).forEach {
      it.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          val activity = activity
          if (activity != null) {
            FollowerActivity.start(activity, 2, 2, uid)
          }
        }
      })
    }
    //粉丝列表
    arrayOf(followerNum, followerText).forEach {
      it.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          val activity = activity
          if (activity != null) {
            FollowerActivity.start(activity, 1, 2, uid)
          }
        }
      })
    }
    // activity!! needs the fragment to be attached, which holds during onViewCreated.
    followingNum.typeface = Typeface.createFromAsset(activity!!.assets, "DinPro-Condensed.otf")
    followerNum.typeface = Typeface.createFromAsset(activity!!.assets, "DinPro-Condensed.otf")
    // When nested in a ContentFragment, the coordinator layout's padding is removed.
    if (parentFragment is ContentFragment) {
      coordinatorLayout.setPadding(0, 0, 0, 0)
    }
  }

  /**
   * 初始化图片墙
   */
  private fun initViewPager() {
    // The pager order is posts first, then likes. Tab 0 gets the post icon and tab 1 the like
    // icon, which must match the adapter list.
    likesFragment = PersonalVideosFragment.newInstance(uid, 0)
    postsFragment = PersonalVideosFragment.newInstance(uid, 1)
    videosPager.adapter = MyFragmentPagerAdapter(childFragmentManager,
        listOf<Fragment>(postsFragment, likesFragment))
    // setupWithViewPager creates the tabs, so getTabAt can only get custom views after this call.
    personalTab.setupWithViewPager(videosPager)
    for (idx in 0..1) {
      if (idx == 0) {
        postTab = PersonalTab(context)
        postTab.setIcon(R.drawable.selector_personal_tab_post)
        personalTab.getTabAt(idx)!!.customView = postTab
      } else {
        likesTab = PersonalTab(context)
        likesTab.setIcon(R.drawable.selector_personal_tab_like)
        personalTab.getTabAt(idx)!!.customView = likesTab
      }
    }
    //视频列表滑动进行统计
    videosPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {}
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
      // Only selecting page 1, the likes page, is reported.
      override fun onPageSelected(position: Int) {
        if (position == 1) {
          Analytics.reportEvent("60305", "0016")
        }
      }
    })
  }

  /** 初始化viewModel  */
  private fun initViewModel() {
    viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
  }

  /** 点赞数量数据处理  */
  private fun bindLikeEvents() {
    // Subscription disposables go to addDisposable. Events are handled on the main thread and
    // ignored until userInfo has loaded.
    EventBus.getDefault().ofType(VideoLikeEvent::class.java).doOnSubscribe { addDisposable(it) }.observeOn(
        AndroidSchedulers.mainThread()).subscribe({
      if (userInfo == null) {
        MLog.warn(logTag, "user info is null..")
        return@subscribe
      }

      // A like raises likeNum only on one's own page, and raises likedNum when this page's user
      // owns the video. An unlike lowers them with a floor at zero; for example, likedNum 0 stays
      // 0.
      if (it.isLiked) {
        if (AccountHelper.isCurrentUser(uid)) {
          userInfo!!.likeNum++
          likesTab.setNumber(userInfo!!.likeNum)
        }
        //更新 被喜欢的数量
        if (uid == it.ownerUid) {
          userInfo!!.likedNum++
          updateLikeText(userInfo!!.likedNum)
        }
      } else {
        if (AccountHelper.isCurrentUser(uid)) {
          if (userInfo!!.likeNum > 0) {
            userInfo!!.likeNum--
            likesTab.setNumber(userInfo!!.likeNum)
          }
        }
        //更新 被喜欢的数量
        if (uid == it.ownerUid) {
          if (userInfo!!.likedNum > 0) {
            userInfo!!.likedNum--
            updateLikeText(userInfo!!.likedNum)
          }
        }
      }
    }, LikeEventErrorLogger)
    // The load-more listener is only added for one's own page. onDestroyView removes it from
    // the feeds of the uid it was added for.
    if (AccountHelper.isCurrentUser(uid)) {
      FeedsDataManager.getFeeds(uid).addLoadMoreListener(this)
      loadMoreUid = uid
    }
  }

  /** 视频数量数据处理  */
  private fun bindVideoEvents() {
    // Each deleted video lowers videoNum by one with no floor. On one's own page, isLikeAdded also
    // raises likeNum.
    EventBus.getDefault().ofType(VideoDeletedEvent::class.java).doOnSubscribe { addDisposable(it) }.observeOn(
        AndroidSchedulers.mainThread()).subscribe({
      if (userInfo != null) {
        userInfo!!.videoNum--
        postTab.setNumber(userInfo!!.videoNum)
      }
      if (AccountHelper.isCurrentUser(uid) && it.isLikeAdded && userInfo != null) {
        userInfo!!.likeNum++
        likesTab.setNumber(userInfo!!.likeNum)
      }
    }, VideoEventErrorLogger)
  }

  private fun bindEvents() {
    bindLikeEvents()
    bindVideoEvents()
    bindSubscriptionEvents()
  }

  private fun bindSubscriptionEvents() {
    // Only the logged-in owner's page watches subscriptions. Status 4 picks a state from the list
    // and purchases: an empty list gives none, a list with purchases gives active, and a list
    // without purchases gives the hint. Status 6 gives active and reports when purchases exist.
    if (AccountHelper.isLogin() && AccountHelper.getUid() == uid) {
      subscriptionViewModel.status.observe(this, Observer {
        if (it != null && it == 4) {
          val listSize = subscriptionViewModel.subscriptionList.value?.size ?: 0
          val purchasedListSize = subscriptionViewModel.purchasedSkus.size
          if (listSize > 0) {
            if (purchasedListSize > 0) {
              applySubState(subStateActive)
            } else {
              applySubState(subStateHint)
            }
          } else {
            applySubState(subStateNone)
          }
        } else if (it != null && it == 6) {
          if (subscriptionViewModel.purchasedSkus.size > 0) {
            SubscriptionStatistics.instance.reportSubscribed(pageTitle)
          }
          applySubState(subStateActive)
        }
      })
      subscriptionViewModel.loadSubscriptionList()
    }
  }

  private fun loadProfile() {
    //加载预设的头像
    if (!TextUtils.isEmpty(avatarUrl)) {
      ImageLoader2.loadImage(avatarUrl, avatar, R.drawable.default_portrait)
      BlurImageLoader.loadBlur(avatarCoverBanner, avatarUrl, BlurTransformation(20, 20))
    }
    if (!TextUtils.isEmpty(displayName)) {
      name.text = displayName
    }
    // With no user or no service, the method stops after the presets.
    if (uid <= 0 || userService == null) {
      return
    }
    //加载用户信息
    val value = userService!!.getUserInfo(uid)
    if (value != null) {
      userInfo = value as UserInfo?
      refreshHeader()
    }
    userService!!.getUserInfoRx(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(
        bindToLifecycle()).subscribe(object : Consumer<UserInfoModel> {
      override fun accept(userInfoModel: UserInfoModel) {
        userInfo = userInfoModel as UserInfo?
        refreshHeader()
      }
    }, UserInfoErrorLogger)

    //加载关注信息
    if (AccountHelper.isLogin() && AccountHelper.getUid() != uid) {
      FollowRepository.isUserFollowTargets(AccountHelper.getUid(), *longArrayOf(uid)).subscribeOn(
          Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose<FollowRelationResult>(
          this.bindToLifecycle<FollowRelationResult>()).subscribe({
        if (it.data != null) {
          if (it.data!!.containsKey(uid.toString())) {
            following = it.data!![uid.toString()]!!
            updateFollowIcon()
          }
        } else {
          MLog.info(logTag, "queryFollowRelation failed, info: %s", "server data is null")
        }
      }, FollowRelationQueryErrorLogger)
    }
  }

  private fun updateLikeText(numOfLiked: Int) {
    var format: String? = null
    val tv = view?.findViewById<TextView>(R.id.likeText)
    tv?.let {
      // Only counts above 1 use the plural string, so 0 and 1 both use the singular form; for
      // example, 2 becomes the formatted count followed by the plural text.
      if (numOfLiked > 1) {
        format = context?.getString(R.string.likes)
      } else {
        format = context?.getString(R.string.like)
      }
      it.text = NumberFormatUtils.formatCount(numOfLiked) + format
    }
  }

  private fun bindAvatarEdit() {
    avatarEdit.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (activity != null) {
          // Passes uid and, when loaded, userInfo to the edit screen. A RESULT_OK reply with
          // requestCode makes onActivityResult reload the profile.
          val intent = Intent(activity, PersonalEditActivity::class.java)
          intent.putExtra(uidKey, uid)
          if (userInfo != null) {
            intent.putExtra(userInfoKey, userInfo as Serializable?)
          }
          startActivityForResult(intent, requestCode)
        }
      }
    })
  }

  private fun bindFollowButton() {
    followBtn.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        // The report is sent before the uid and login checks, so clicks that return early are
        // still reported. key2 is "0" when already following and "1" otherwise.
        val map = HashMap<String, String>()
        map["key2"] = if (following) "0" else "1"
        ModuleManager.getModule(HiidoReporter::class.java).report(AccountHelper.getUid(), "60204", "0002", map)

        if (uid <= 0) {
          return
        }
        if (!AccountHelper.isLogin()) {
          AccountHelper.startLogin(this@PersonalFragment, 6)
          return
        }
        if (followInProgress) {
          return
        }
        // The counts are not changed here. On success, the posted FocusChangeEvent is handled by
        // onFollowSuccess, which updates the icon and counts. A response that is not a success
        // changes nothing and shows no toast.
        followInProgress = true
        if (!following) {
          FollowRepository.follow(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose<FollowResult>(
              this@PersonalFragment.bindToLifecycle()).subscribe(Consumer { followResult ->
            if (followResult.isSuccess) {
              EventBus.getDefault().post(FocusChangeEvent(true, false, AccountHelper.getUid(), uid))
            }
            followInProgress = false
          }, Consumer<Throwable> { throwable ->
            MLog.info(logTag, "follow failed, info: %s", throwable.message)
            ToastUtils.showToast("follow failed")
            followInProgress = false
          })
        } else {
          FollowRepository.unfollow(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose<FollowResult>(
              this@PersonalFragment.bindToLifecycle()).subscribe(Consumer { followResult ->
            if (followResult.isSuccess) {
              EventBus.getDefault().post(FocusChangeEvent(false, true, AccountHelper.getUid(), uid))
            }
            followInProgress = false
          }, Consumer<Throwable> { throwable ->
            MLog.info(logTag, "unfollow failed, info: %s", throwable.message)
            ToastUtils.showToast("unfollow failed")
            followInProgress = false
          })
        }
      }
    })
  }

  // The icon follows the following flag only, so callers set the flag first.
  private fun updateFollowIcon() {
    followBtn.setImageResource(
        if (following) R.drawable.video_ico_attention_yes else R.drawable.video_ico_attention_no)
  }

  private fun updateCounts() {
    followingNum.text = NumberFormatUtils.formatFollowCount(numOfFollowing)
    followerNum.text = NumberFormatUtils.formatFollowCount(numOfFollower)
  }

  private fun updateRedDot(show: Boolean) {
    if (uid == AccountHelper.getUid() && AccountHelper.isLogin()) {
      view?.findViewById<ImageView>(R.id.redDot)?.let {
        it.visibility = if (show) View.VISIBLE else View.GONE
      }
    }
  }

  // Redraws the header from userInfo; it returns early while userInfo is null. The avatar is
  // loaded at screen width with the HD url preferred.
  private fun refreshHeader() {
    if (userInfo == null) {
      return
    }
    //更新页面头像和名称
    name.text = userInfo?.nickName
    topName.text = userInfo?.nickName
    val url = if (!TextUtils.isEmpty(userInfo?.hdAvatarUrl)) {
      userInfo?.hdAvatarUrl
    } else {
      userInfo?.avatarUrl
    }
    val width = ScreenUtils.getInstance().widthPixels
    ImageLoader2.load(context, url, width, false, true, false, null, DecodeFormat.PREFER_RGB_565,
        object : RequestListener<Drawable> {
          override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            if (TextUtils.isEmpty(avatarUrl) && avatar != null) {
              avatar.setImageResource(R.drawable.default_portrait)
              avatar.requestLayout()
            }
            // Returning true tells Glide the listener handled the result, so Glide sets nothing
            // itself. On failure, the default portrait is used only when no preset avatar is
            // showing.
            return true
          }

          override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?,
                                       dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            if (avatar != null) {
              avatar.setImageDrawable(resource)
              avatar.requestLayout()
            }
            // The banner is blurred here only when no preset avatarUrl exists, since loadProfile
            // already blurred the preset. The posted task reads userInfo again when it runs.
            if (TextUtils.isEmpty(avatarUrl) && avatarCoverBanner != null) {
              uiHandler.post {
                val url = if (!TextUtils.isEmpty(userInfo?.hdAvatarUrl)) {
                  userInfo?.hdAvatarUrl
                } else {
                  userInfo?.avatarUrl
                }
                //模糊背景
                BlurImageLoader.loadBlur(avatarCoverBanner, url, BlurTransformation(20, 20))
              }
            }
            return true
          }
        })
    //更新点赞
    likesTab.setNumber(userInfo!!.likeNum)
    //更新视频
    postTab.setNumber(userInfo!!.videoNum)
    updateLikeText(userInfo!!.likedNum)
    //更新关注和粉丝
    numOfFollowing = userInfo!!.followingNum
    numOfFollower = userInfo!!.followerNum
    updateCounts()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == PersonalFragment.requestCode && resultCode == Activity.RESULT_OK) {
      loadProfile()
    }
  }

  @BusEvent
  fun onFollowSuccess(event: FocusChangeEvent) {
    // Only events sent by the logged-in account count. A page can match both checks: on one's own
    // page, following oneself would change both counts.
    if (!AccountHelper.isLogin() || uid <= 0) {
      return
    }
    if (AccountHelper.getUid() == event.fromUid) {
      if (userInfo == null) {
        return
      }
      if (uid == event.targetUid) {
        // Follower count example: viewing the target with 10 followers, a follow makes it 11,
        // written to both numOfFollower and userInfo.
        if (event.isFollow) {
          userInfo!!.followerNum = ++numOfFollower
          following = true
        } else if (event.isUnfollow) {
          userInfo!!.followerNum = --numOfFollower
          following = false
        }
      }
      // On the sender's own page, the following count moves instead; for example, 5 becomes 6
      // after a follow.
      if (uid == event.fromUid) {
        if (event.isFollow) {
          userInfo!!.followingNum = ++numOfFollowing
        } else if (event.isUnfollow) {
          userInfo!!.followingNum = --numOfFollowing
        }
      }
      updateFollowIcon()
      updateCounts()
    }
  }

  @BusEvent
  fun onLoginStateChanged(event: LoginStateEvent?) {
    if (event != null && event.loginState == LoginStateType.Logined && uid > 0) {
      // If this page was the logged-in owner's page, it switches to the new account's uid and
      // updates both video pages. Otherwise the follow state is queried again for the new account.
      if (isOwnProfile) {
        uid = AccountHelper.getUid()
        settingEntry.visibility = VISIBLE
        followBtn.visibility = GONE
        likesFragment.setUid(uid)
        postsFragment.setUid(uid)
      } else {
        FollowRepository.isUserFollowTargets(AccountHelper.getUid(), *longArrayOf(uid)).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose<FollowRelationResult>(
            this.bindToLifecycle<FollowRelationResult>()).subscribe({
          if (it.data != null) {
            if (it.data!!.containsKey(uid.toString())) {
              following = it.data!![uid.toString()]!!
              updateFollowIcon()
            }
          } else {
            MLog.info(logTag, "queryFollowRelation failed, info: %s", "server data is null")
          }
        }, FollowRelationErrorLogger)
      }
    }
  }

  override fun onDestroy() {
    // Drops the pending banner-blur posts from uiHandler.
    uiHandler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }

  // Puts placeholders and zeroed numbers on screen and empties both video pages. The user is not
  // loaded here; needsRefresh makes refreshIfNeeded do that later.
  private fun resetProfile() {
    avatar.setImageResource(R.drawable.default_portrait)
    BlurImageLoader.loadBlur(avatarCoverBanner, avatarUrl, BlurTransformation(20, 20))
    name.text = "Noizz User"
    updateCounts()
    updateFollowIcon()
    updateLikeText(0)
    postTab.setNumber(0)
    likesTab.setNumber(0)
    likesFragment.clearData()
    postsFragment.clearData()
    needsRefresh = true
  }

  //更新uid，并且刷新个人主页
  fun setUid(uid: Long, avatar: String?) {
    logTag?.let { MLog.info(it, "pfpf setUid, uid=" + uid + " mUid=" + this.uid) }
    // Calling it with the current uid does nothing. The counters and following are zeroed before
    // resetProfile, so its updateCounts and updateFollowIcon show 0 and not-following. The avatar
    // given here is loaded after the reset, replacing the default portrait.
    if (uid != this.uid) {
      this.uid = uid
      numOfFollower = 0
      numOfFollowing = 0
      following = false
      scrollToTop()
      resetProfile()
      if (!TextUtils.isEmpty(avatar)) {
        ImageLoader2.loadImage(avatar, this.avatar, R.drawable.default_portrait)
        BlurImageLoader.loadBlur(avatarCoverBanner, avatar, BlurTransformation(20, 20))
      }
      isOwnProfile = AccountHelper.isCurrentUser(this.uid)
    }
  }

  /** Embedded in the main screen's pager rather than in PersonalActivity. */
  fun setEmbedded(embedded: Boolean) {
    // Only onCreateView reads this, and onCreate overwrites it when arguments or saved state
    // exist.
    forActivity = !embedded
  }

  fun setSwitchListener(listener: ContentFragment.SwitchIntentListener) {
    switchListener = listener
  }

  fun refreshIfNeeded() {
    logTag?.let { MLog.info(it, "pfpf refreshUi, refreashFlag=" + needsRefresh + " mUid=" + uid) }
    // Runs only after resetProfile, then clears the flag, so repeated calls do not reload again.
    if (needsRefresh) {
      loadProfile()
      likesFragment.setUid(uid)
      postsFragment.setUid(uid)
      needsRefresh = false
    }
  }

  private fun scrollToTop() {
    val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
    val behavior = params.behavior
    // Setting the behavior's offset to 0 expands the app bar fully; other behaviors are left as
    // they are.
    if (behavior is AppBarLayout.Behavior) {
      if (behavior.topAndBottomOffset != 0) {
        behavior.topAndBottomOffset = 0
      }
    }
  }

  // Load-more callback from the feed for uid: the post count becomes that feed's size, so a feed
  // holding 25 items shows 25.
  override fun updateVideoCount() {
    if (userInfo != null) {
      userInfo!!.videoNum = FeedsDataManager.getFeeds(uid).size()
      postTab.setNumber(userInfo!!.videoNum)
    }
  }

  @BusEvent
  fun onExposeEvent(event: ExposeEvent) {
    // Only event 40 on the logged-in owner's own page refreshes the view model.
    if (event.event == 40 && AccountHelper.isLogin() && uid == AccountHelper.getUid()) {
      viewModel.refresh2(uid)
    }
  }

  //小红点 数据处理
  @BusEvent
  fun onRedDotEvent(event: BusinessTypeEvent) {
    if (event.isRedDotCleared) {
      updateRedDot(false)
    }
  }

  override fun onBackPressed(): Boolean {
    // Inside a ContentFragment, back selects page 1 and is consumed. Otherwise false lets the host
    // handle it.
    if (parentFragment != null && parentFragment is ContentFragment) {
      EventBus.getDefault().post(PageSelectEvent(1))
      return true
    }
    return false
  }

  override fun onDestroyView() {
    super.onDestroyView()
    loadMoreUid?.let { FeedsDataManager.getFeeds(it).removeLoadMoreListener(this) }
    loadMoreUid = null
    eventBinder?.unBindEvent()
  }

  override fun handleSwitchIntent(intent: ContentFragment.SwitchViewIntent?) {

  }

  override fun createSwitchIntent(srcIndex: Int, nextIndex: Int): ContentFragment.SwitchViewIntent? {
    return null
  }

  companion object {

    private val tabIndexKey = "tab_idx"

    val uidKey = "PERSONAL_UID"

    val avatarUrlKey = "TEMP_AVATAR_URL"

    val nameKey = "TEMP_NAME"

    val userInfoKey = "USER_INFO"

    val forActivityKey = "LAYOUT_FOR_ACTIVITY"

    /**
     * Matched in onActivityResult against the edit screen's reply.
     */
    val requestCode = 151

    val redDotKey = "IS_RED_DOT_VISIBLE"

    val logTag = "PersonalFragment"

    /**
     * This lives in the companion object, so one flag is shared by every instance of this
     * fragment, not kept per profile. The publish page sets it after a post.
     */
    var pendingRefresh = false
  }

  /** The keys above as the personal screens ask for them. */
  object argKeys {
    /**
     * Getters for the companion keys. fromLoginKey and albumRequestCode return values that do not
     * exist in the companion.
     */
    fun uidKey() = uidKey
    fun nameKey() = nameKey
    fun avatarKey() = avatarUrlKey
    fun userInfoKey() = userInfoKey
    fun fromActivityKey() = forActivityKey
    fun fromLoginKey() = "FROM_LOGIN"
    fun albumRequestCode() = 152
    fun logTag() = logTag
  }

  private object LikeEventErrorLogger : Consumer<Throwable> {

    @Throws(Exception::class)

    override fun accept(throwable: Throwable) {
      // Logs the throwable as a warning, so a failing like stream is only logged and the page
      // keeps going.
      MLog.warn("PersonalVideosFragment", throwable.toString())
    }
  }

  private object VideoEventErrorLogger : Consumer<Throwable> {

    @Throws(Exception::class)

    override fun accept(throwable: Throwable) {
      // Logs the error of the video-deleted stream.
      MLog.warn("PersonalVideosFragment", throwable.toString())
    }
  }

  private object FollowRelationQueryErrorLogger : Consumer<Throwable> {

    @Throws(Exception::class)

    override fun accept(throwable: Throwable) {
      // Error path of the follow-relation query started by loadProfile. Following keeps its old
      // value.
      MLog.info(logTag, "queryFollowRelation failed, info: %s", throwable.message)
    }
  }

  private object UserInfoErrorLogger : Consumer<Throwable> {

    @Throws(Exception::class)

    override fun accept(it: Throwable) {
      // Logs the message of a failed user-info fetch. The cached header, if any, stays on screen.
      MLog.info(logTag, it.message)
    }
  }

  private object FollowRelationErrorLogger : Consumer<Throwable> {

    @Throws(Exception::class)

    override fun accept(throwable: Throwable) {
      // Error path of the relation query made after a login. Following keeps its old value.
      MLog.info(logTag, "queryFollowRelation failed, info: %s", throwable.message)
    }
  }


}

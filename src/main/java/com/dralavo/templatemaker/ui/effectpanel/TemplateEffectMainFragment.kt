/*
 * Fragment for an effect panel: category tabs over a swipeable pager, plus a play/pause button, a
 * background music button and an add-media button. On lazy load it asks EffectPanelViewModel for
 * effect categories and shows a loading, empty or error state in a status view inflated once from
 * a ViewStub. Loaded categories go into the pager adapter, and the tab layout is then bound to the
 * pager. The activity-scoped TemplateMakerViewModel is shared state: its current effect, ready
 * state and music LiveData drive the pager page, button icons and labels. Music and media picks
 * come back through onActivityResult, matched by request codes 770 and 771, and are written to
 * that ViewModel.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.view.BiMenuDialog
import com.ai.fly.view.BiMenuItem
import com.google.android.material.tabs.TabLayout
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.mediaprocessing.IMediaPicker
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.dralavo.templatemaker.widget.SwappableViewPager
import com.dralavo.widget.MultiStatusView

import java.io.File

class TemplateEffectMainFragment : BaseFragment2(), View.OnClickListener {

    /**
     * Scoped to the host activity, so other screens of the same activity see the same music, ready
     * state and current effect. It is assigned only in onCreate, and initListeners and onClick
     * read it, so they need onCreate to have run with an attached activity.
     */
    private lateinit var templateMakerViewModel: TemplateMakerViewModel
    /**
     * Created in initView; the category observer and the current-effect lookup read its
     * effectCateList.
     */
    private lateinit var tmEffectMainPagerAdapter: EffectCatePagerAdapter
    /**
     * Stays null until the ViewStub is first inflated by one of the show*Status or showContent
     * helpers, then is reused.
     */
    private var statusView: MultiStatusView? = null
    private var contentStatusViewStub: ViewStub? = null

    /**
     * Scoped to this fragment rather than the activity; the first access, in onCreate, creates it.
     */
    private val tmEffectMainViewModel: EffectPanelViewModel by lazy {
        ViewModelProviders.of(this).get(EffectPanelViewModel::class.java)
    }

    companion object {

        @JvmStatic
        fun create() = TemplateEffectMainFragment()
    }

    override fun getLayoutId() = R.layout.fragment_tm_effect_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            templateMakerViewModel = ViewModelProviders.of(it).get(TemplateMakerViewModel::class.java)
            // Gives the panel ViewModel the shared ViewModel's effectItem, so both work from the
            // same selected-effect holder.
            tmEffectMainViewModel.selectEffectResult = templateMakerViewModel.effectItem
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)

        // Inflation is deferred; every state helper inflates it through the cached statusView.
        contentStatusViewStub = getViewById(R.id.contentStatusViewStub) as ViewStub?
        tmEffectMainPagerAdapter = EffectCatePagerAdapter(childFragmentManager)
        // The pager gets its adapter before any categories exist; the tabs are bound later, once
        // data arrives.
        view!!.findViewById<SwappableViewPager>(R.id.contentViewPager)!!.apply {
            adapter = tmEffectMainPagerAdapter
        }
    }

    /**
     * Loading waits for the base class's lazy-load callback instead of starting in initView.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        refreshEffects()
    }

    override fun initListeners() {
        super.initListeners()

        view!!.findViewById<TextView>(R.id.effectPlayBtn)!!.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.bgMusicBtn)!!.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.addPhotoBtn)!!.setOnClickListener(this)

        // Selected tabs show bold text and unselected tabs show normal text; reselecting changes
        // nothing.
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    updateTabTypeface(it, false)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    updateTabTypeface(it, true)
                }
            }
        })

        // A null emission is ignored. A non-empty list replaces the adapter's categories and shows
        // them. A failed or empty refresh only changes the status view when nothing has been shown
        // yet, so data already on screen stays visible.
        tmEffectMainViewModel.effectCateResult.observe(this, Observer {
            it ?: return@Observer
            if (it.data != null && it.data!!.size > 0) {
                showContent()
                tmEffectMainPagerAdapter.effectCateList = it.data ?: arrayListOf()
                // Binding runs after the adapter list is set so the tabs are built from the new
                // categories; false is setupWithViewPager's autoRefresh flag.
                view!!.findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(view!!.findViewById<SwappableViewPager>(R.id.contentViewPager), false)
            } else {
                // Within this branch, an empty but non-null list shows the empty status and a null
                // list shows the error status.
                if (tmEffectMainPagerAdapter.effectCateList.size == 0) {
                    if (it.data != null) {
                        showEmptyStatus()
                    } else {
                        showErrorStatus()
                    }
                }
            }
        })

        // Moves the pager to the first category whose type equals the item's effType. For example,
        // with category types [A, B, C] and effType B, the pager goes to index 1. A null effType
        // or a type with no match leaves the page unchanged.
        templateMakerViewModel.currentEffectItem.observe(this, object : Observer<EffectItem> {
            override fun onChanged(it: EffectItem?) {
                it ?: return

                val type = it.effType
                if (type != null) {
                    var currItem = -1
                    for (i in tmEffectMainPagerAdapter.effectCateList.indices) {
                        if (type == tmEffectMainPagerAdapter.effectCateList[i].type) {
                            currItem = i
                            break
                        }
                    }
                    if (currItem != -1) {
                        view!!.findViewById<SwappableViewPager>(R.id.contentViewPager)!!.setCurrentItem(currItem)
                    }
                }
            }
        })

        // true shows the pause icon and pause label; false shows the play icon and play label. A
        // null value or a detached fragment is skipped.
        templateMakerViewModel.readyState.observe(this, Observer {
            val activity = activity ?: return@Observer
            val play = it ?: return@Observer
            if (play) {
                var playDrawable =
                    ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_pause)
                // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to
                // its intrinsic size first; without this the icon would not be sized.
                playDrawable?.setBounds(
                    0,
                    0,
                    playDrawable.intrinsicWidth,
                    playDrawable.intrinsicHeight
                )
                view!!.findViewById<TextView>(R.id.effectPlayBtn)
                        .setCompoundDrawables(playDrawable, null, null, null)
                view!!.findViewById<TextView>(R.id.effectPlayBtn)!!.setText(R.string.tmp_effect_pause)
            } else {
                var playDrawable =
                    ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_play)
                playDrawable?.setBounds(
                    0,
                    0,
                    playDrawable.intrinsicWidth,
                    playDrawable.intrinsicHeight
                )
                view!!.findViewById<TextView>(R.id.effectPlayBtn)
                        .setCompoundDrawables(playDrawable, null, null, null)
                view!!.findViewById<TextView>(R.id.effectPlayBtn)!!.setText(R.string.tmp_effect_play)
            }
        })

        // A null music bean shows the add-music icon and the first text colour; any bean shows the
        // had-music icon and the second colour. Setting the value to null elsewhere therefore
        // resets this button.
        templateMakerViewModel.musicBeanLiveData.observe(this, Observer {
            val activity = activity ?: return@Observer
            if (it == null) {
                var musicDrawable =
                    ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_add_music)
                musicDrawable?.setBounds(
                    0,
                    0,
                    musicDrawable.intrinsicWidth,
                    musicDrawable.intrinsicHeight
                )
                view!!.findViewById<TextView>(R.id.bgMusicBtn)
                        .setCompoundDrawables(musicDrawable, null, null, null)
                view!!.findViewById<TextView>(R.id.bgMusicBtn)
                        .setTextColor(Color.parseColor("#1C1C1C"))
            } else {
                var musicDrawable =
                    ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_had_music)
                musicDrawable?.setBounds(
                    0,
                    0,
                    musicDrawable.intrinsicWidth,
                    musicDrawable.intrinsicHeight
                )
                view!!.findViewById<TextView>(R.id.bgMusicBtn)
                        .setCompoundDrawables(musicDrawable, null, null, null)
                view!!.findViewById<TextView>(R.id.bgMusicBtn)
                        .setTextColor(Color.parseColor("#FF6C1D"))
            }
        })
    }

    /**
     * Looks for the tab's TextView with id android.R.id.text1. If the tab view is not a TabView,
     * or no such TextView exists, nothing changes.
     */
    private fun updateTabTypeface(tab: TabLayout.Tab, isSelect: Boolean) {
        if (isSelect) {
            val view = tab.view
            if (view is TabLayout.TabView) {
                view.findViewById<TextView>(android.R.id.text1)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        } else {
            val view = tab.view
            if (view is TabLayout.TabView) {
                view.findViewById<TextView>(android.R.id.text1)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

    /**
     * The loading state is shown before the request, so the observer's result replaces it. This is
     * also the retry action for the empty and error states.
     */
    private fun refreshEffects() {
        showLoadingStatus()
        tmEffectMainViewModel.loadEffectCates()
    }

    /**
     * Each branch also logs its own statistics event. The play button branches on isReady(). The
     * music button opens the options menu when a bean is already set and goes straight to the
     * picker otherwise. The add-photo button starts a single-media picker with request code 771,
     * which onActivityResult handles.
     */
    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId == R.id.effectPlayBtn) {
            //播放暂停开关
            if (templateMakerViewModel.isReady()) {
                templateMakerViewModel.hideLoading()
            } else {
                templateMakerViewModel.showLoading()
            }
            StatisticsManager.getInstance().onEvent("TemplateEditVideoPlayClick")
        } else if (vId == R.id.bgMusicBtn) {
            //打开背景音乐
            if (templateMakerViewModel.musicBeanLiveData.value != null) {
                showMusicOptionsDialog()
            } else {
                openMusicPicker()
            }
            StatisticsManager.getInstance().onEvent("TemplateEditAddMusicClick")
        } else if (vId == R.id.addPhotoBtn) {
            //增加图片
            ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.startSingleMediaPickerForResult(
                    this,
                    771,
                    arrayOf("jpg", "png", "mp4"),
                    getString(R.string.tmp_add_one_photo_tips)
                )
            StatisticsManager.getInstance().onEvent("TemplateEditAddMediaClick")
        }
    }

    private fun showMusicOptionsDialog() {
        var menus = arrayOf(
            getString(R.string.tmp_change_music),
            getString(R.string.tmp_delete_music),
            getString(R.string.cancel)
        )

        var menuItems = arrayListOf<BiMenuItem>()
        // Each menu item's id is its array index, and the select listener below matches on those
        // ids.
        menus.forEachIndexed { index, item ->
            menuItems.add(BiMenuItem(index, 0, item))
        }

        val dialog = BiMenuDialog(activity)
        // Id 2 (cancel) has no branch and only dismisses. Deleting sets the music LiveData to
        // null, which the music observer turns back into the add-music state.
        dialog.setOnSelectListener { dlg, item, _ ->
            when (item.id) {
                0 -> {
                    StatisticsManager.getInstance().onEvent("TemplateEditChangeMusicClick")
                    openMusicPicker()
                }
                1 -> {
                    StatisticsManager.getInstance().onEvent("TemplateEditDeleteMusicClick")
                    templateMakerViewModel.musicBeanLiveData.value = null
                }
            }
            dlg.dismiss()
        }
        // Failures while showing the dialog are printed and swallowed, so a bad dialog state does
        // not crash the fragment.
        try {
            dialog.setItems(menuItems)
                    .setTextGravity(Gravity.CENTER_VERTICAL)
                    .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 打开音乐选择器
    private fun openMusicPicker() {
        // The duration argument is the selected video's duration times 1000, or 0 when no video is
        // selected. Request code 770 is matched in onActivityResult.
        ComponentRegistry.getComponent(IMediaPicker::class.java)
            ?.startMusicPickerForResult(
                this,
                ((templateMakerViewModel.getSelectedVideo()?.duration ?: 0) * 1000),
                arrayOf("mp3", "aac"),
                770,
                "music_from_template_maker"
            )
    }

    /**
     * Only RESULT_OK results with request code 770 or 771 are handled; anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //背景音乐选择的结果
        if (resultCode == Activity.RESULT_OK && requestCode == 770) {
            data ?: return
            val musicBean = ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.parseMusicResult(requestCode, resultCode, data)
            // A null bean or empty path is dropped without a message. Otherwise the file must
            // exist and be a regular file, and clipPath must be non-empty, before the bean is
            // published; either failure shows the path-error toast.
            if (musicBean != null && musicBean.path?.isNotEmpty() == true) {
                val absolutePath = File(musicBean.path)
                if (absolutePath.exists() && absolutePath.isFile) {
                    if (!TextUtils.isEmpty(musicBean.clipPath)) {
                        templateMakerViewModel.musicBeanLiveData.value = musicBean
                    } else {
                        ToastUtil.showToast(R.string.tmp_music_path_error)
                    }
                } else {
                    ToastUtil.showToast(R.string.tmp_music_path_error)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 771) {
            //图片替换选择的结果
            var resourceBean = ComponentRegistry.getComponent(IMediaPicker::class.java)
                ?.parseImageResult(660, resultCode, data)
            // Returns quietly when no bean is parsed or its URI has no path.
            resourceBean ?: return
            resourceBean.uri?.path ?: return
            // Publishes the picked file together with a type flag: resourceType 2 stays 2, and any
            // other value becomes 1.
            templateMakerViewModel.exportFileResult.value = Pair(
                File(resourceBean.uri!!.path!!),
                if (resourceBean.resourceType == 2) 2 else 1
            )
        }
    }

    /**
     * A ViewStub can be inflated only once, so each helper inflates it only while statusView is
     * still null and reuses the result afterwards.
     */
    private fun showLoadingStatus() {
        if (statusView == null) {
            statusView = contentStatusViewStub?.inflate() as MultiStatusView?
        }

        if (statusView != null) {
            statusView!!.setStatus(1)
            statusView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the status view and shows the tabs; the inflate here only keeps statusView consistent
     * with the other helpers.
     */
    private fun showContent() {
        if (statusView == null) {
            statusView = contentStatusViewStub?.inflate() as MultiStatusView?
        }
        if (statusView != null) {
            statusView!!.visibility = View.GONE
        }
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.VISIBLE
    }

    /**
     * Hides the tabs and makes the whole status view a tap-to-retry target.
     */
    private fun showEmptyStatus() {
        if (statusView == null) {
            statusView = contentStatusViewStub?.inflate() as MultiStatusView?
        }

        if (statusView != null) {
            statusView!!.setStatus(0)
            statusView!!.visibility = View.VISIBLE
        }
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE

        statusView?.setOnClickListener {
            refreshEffects()
        }
    }

    /**
     * Same as the empty state except for the status value; a tap also reloads the categories.
     */
    private fun showErrorStatus() {
        if (statusView == null) {
            statusView = contentStatusViewStub?.inflate() as MultiStatusView?
        }

        if (statusView != null) {
            statusView!!.setStatus(2)
            statusView!!.visibility = View.VISIBLE
        }
        view!!.findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE

        statusView?.setOnClickListener {
            refreshEffects()
        }
    }
}

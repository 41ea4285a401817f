/*
 * Shows a user's profile page: a photo and video pager with page dots, price, region, ID, age,
 * about-me text, received gifts, skills and online status. onViewCreated reads the arguments and
 * builds the views, then subscribes to an activity-scoped PersonalViewModel before starting the
 * user-info, gift and album loads, because the lateinit viewModel must be set before any load
 * touches it. LiveData observers fill the views as results arrive. For another user's page, the
 * guide video call opens by itself once the video cache attempt has finished and a 10-second timer
 * has fired, and the callLaunched flag keeps it to a single launch.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsIconInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.I18nVO
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.exo.IVideoCacheListener
import com.dorvarex.callme.framework.exo.VideoCacheHelper
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.BrowserPhotoActivity
import com.dorvarex.callme.personal.adapter.AnchorLanguageAdapter
import com.dorvarex.callme.personal.adapter.GiftAdapter
import com.dorvarex.callme.personal.adapter.PhotoPagerAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.GiftsInfoBean
import com.dorvarex.callme.personal.model.Resource
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.upload.AccountNavigator
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.ReportLiveDialog
import com.dorvarex.live.dialog.IReportLiveListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.ServiceAxis
import com.dorvarex.callme.framework.util.ScreenUtils
import tv.athena.util.LocaleUtils
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

class PersonalPageFragment : BaseFragment2() {
    companion object {

        /**
         * Packs the three values under the keys that readArguments reads back. A status of -1
         * makes setupViews fetch the status from the view model instead of showing it directly.
         */
        fun newInstance(anchorUid: Long, isAnchor: Boolean, anchorInfoStatus:Int): PersonalPageFragment {
            return PersonalPageFragment().apply {
                arguments = Bundle().apply {
                    putLong("anchor_uid", anchorUid)
                    putBoolean("info_is_anchor", isAnchor)
                    putInt("anchor_info_status", anchorInfoStatus)
                }
            }
        }
    }
    private lateinit var viewModel: PersonalViewModel
    /**
     * Nullable, but loadUserInfo and loadReceivedGifts force-unwrap it, so readArguments must run
     * first. If the key is absent from the arguments, getLong gives 0.
     */
    private var anchorUid: Long? = null

    /**
     * Status code shown by updateOnlineStatus: 0 offline, 1 online, 2 busy, and any other value
     * offline. The default of 0 means offline until set.
     */
    private var anchorStatus: Int = 0

    private var photoAdapter: PhotoPagerAdapter? = null
    private var giftAdapter: GiftAdapter? = null
    private var languageAdapter: AnchorLanguageAdapter? = null

    /**
     * Index of the pager page the user last selected. The play button and the full-screen browser
     * both open at this position.
     */
    private var photoIndex: Int = 0

    // The guide video is opened automatically once the video is cached and the delay has elapsed
    private var videoCached: Boolean = false
    /**
     * Set by the 10-second timer; a launch needs this and videoCached both true.
     */
    private var timeoutElapsed: Boolean = false
    /**
     * Set by every startVideoCall, whether from the button or an automatic launch, so no automatic
     * launch follows.
     */
    private var callLaunched: Boolean = false

    private var reportDialog: ReportLiveDialog? = null

    /**
     * Dot views rebuilt by updateIndicators, one per pager page.
     */
    private val indicatorViews = arrayListOf<ImageView>()
    /**
     * These lists are handed by reference to the adapters in setupViews, so later edits show up
     * after a notifyDataSetChanged call.
     */
    private var giftList = mutableListOf<GiftsInfoBean>()
    private var languages = mutableListOf<String>()
    private var resourceList = listOf<Resource>()
    /**
     * One ImageView per shown resource, in resource order, so a pager position is also an index
     * into resourceList.
     */
    private var photoViews = mutableListOf<ImageView>()
    /**
     * Taken from the "info_is_anchor" argument. When true, the edit controls show; when false, the
     * report, call and status views and the automatic call logic are active.
     */
    private var isSelf: Boolean = true

    private var userInfo: UserInfo? = null

    /**
     * Holds the auto-call timers so onDestroyView can cancel them before they fire on a torn-down
     * view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments must be read before setupViews, which branches on isSelf and anchorStatus.
        readArguments()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Reports the page view with the shown uid, or 0 when none was passed.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10401",
                "0002", mapOf("key2" to (anchorUid ?: 0L)))
    }

    private fun readArguments() {
        arguments?.let {
            isSelf = it.getBoolean("info_is_anchor")
            anchorUid = it.getLong("anchor_uid")
            anchorStatus = it.getInt("anchor_info_status")
        }
    }

    private fun setupViews() {

        // Only warns. The loads below still run without a network.
        if (!NetworkChecker.isNetworkAvailable(context)) {
            ToastUtil.show(R.string.home_net_work_error_1)
        }

        hideLanguages()

        updateRoleViews()

        view?.findViewById<TextView>(R.id.anchor_id_tv)?.run {
            // Starts with the signed-in user's ID; bindUserInfo overwrites it with the loaded
            // profile's uid.
            text = "ID:${AuthInfo.getMyUid()}"
        }

        view?.findViewById<FrameLayout>(R.id.personal_page_back_iv)?.setOnClickListener {
            Logger.info("PersonalPageFragment", "personal_page_back_iv")
            activity?.finish()
        }

        view?.findViewById<ImageView>(R.id.personal_edit_iv)?.setOnClickListener {
            Logger.info("PersonalPageFragment", "personal_edit_iv")
            activity?.run {
                // Adds the editor over the whole activity content with the current user info and
                // resources. The back-stack entry lets Back return to this page.
                supportFragmentManager.beginTransaction().add(android.R.id.content,
                        EditPageFragment.create(userInfo, resourceList), "EditPageFragment")
                        .addToBackStack("EditPageFragment")
                        .commit()
            }
        }

        view?.findViewById<TextView>(R.id.not_resource_tip_tv)?.setOnClickListener {
            Logger.info("PersonalPageFragment", "not_resource_tip_tv")
            activity?.run {
                supportFragmentManager.beginTransaction().add(android.R.id.content,
                        EditPageFragment.create(userInfo, resourceList), "EditPageFragment")
                        .addToBackStack("EditPageFragment")
                        .commit()
            }
        }

        view?.findViewById<ImageView>(R.id.personal_page_play)?.setOnClickListener {
            Logger.info("PersonalPageFragment", "personal_page_play")
            // Opens the full-screen browser at the page selected in the pager.
            BrowserPhotoActivity.launch(activity!!, resourceList, photoIndex)
        }

        view?.findViewById<ImageView>(R.id.anchor_report_iv)?.setOnClickListener {
            // The dialog is built once and reused on later taps. Each choice passes its own code
            // to reportUser, and cancel does nothing.
            if (reportDialog == null) {
                reportDialog = ReportLiveDialog(context!!, object : IReportLiveListener {
                    override fun harassment() {
                        viewModel.reportUser(anchorUid, 4)
                    }

                    override fun pornFraud() {
                        viewModel.reportUser(anchorUid, 1)
                    }

                    override fun politically() {
                        viewModel.reportUser(anchorUid, 5)
                    }

                    override fun incorrectInfo() {
                        viewModel.reportUser(anchorUid, 3)
                    }

                    override fun cancel() {
                    }
                })
            }
            reportDialog?.show()
        }

        view?.findViewById<View>(R.id.video_call_bt)?.setOnClickListener {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.home_net_work_error_1)
            } else {
                // Needs loaded user info with a guide video URL, because startVideoCall
                // force-unwraps liveStartVideo. The call opens with isRealCall true and sets
                // callLaunched, which stops any later automatic launch.
                val info = viewModel.userInfo.value
                if (context != null && info != null && info.liveStartVideo != null) {
                    startVideoCall(info, true)
                } else {
                    ToastUtil.show(R.string.no_anchor_info_tip)
                }

                // Reported whenever a network is present, whether or not the call could start.
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10402",
                        "0001", null)
            }
        }

        // The adapters share the fragment's lists. If there is no activity they stay null, and the
        // pager and lists get no adapter.
        activity?.run {
            giftAdapter = GiftAdapter(this, giftList)
            languageAdapter = AnchorLanguageAdapter(this, languages)
            photoAdapter = PhotoPagerAdapter(photoViews)
        }

        view?.findViewById<ViewPager>(R.id.personal_page_photos_pg)?.adapter = photoAdapter
        view?.findViewById<ViewPager>(R.id.personal_page_photos_pg)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                photoIndex = position
                // Only the first six resources get pages, so position is always inside
                // resourceList.
                val type = resourceList[photoIndex].type

                // Type 2 is a video resource
                if (type?.toInt() == 2) {
                    view?.findViewById<ImageView>(R.id.personal_page_play)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.personal_page_play)?.visibility = View.INVISIBLE
                }

                updateIndicators()
            }
        })
        photoAdapter?.notifyDataSetChanged()

        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.adapter = giftAdapter
        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        giftAdapter?.notifyDataSetChanged()

        view?.findViewById<RecyclerView>(R.id.personal_page_language_list)?.adapter = languageAdapter
        view?.findViewById<RecyclerView>(R.id.personal_page_language_list)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        languageAdapter?.notifyDataSetChanged()

        observeViewModel()

        // Status only matters on another user's page. A passed status is shown at once, and -1
        // triggers a fetch whose result arrives through the anchorStatus observer.
        if (!isSelf) {
            // -1 means the status was not passed in and has to be loaded
            if (anchorStatus == -1) {
                loadAnchorStatus()
            } else {
                updateOnlineStatus(anchorStatus)
            }
        }

        // All three loads need viewModel, which observeViewModel set just above.
        loadUserInfo()
        loadReceivedGifts()
        loadResources()
    }

    private fun observeViewModel() {
        activity?.run {
            // Scoped to the hosting activity, so the instance and its LiveData outlive this
            // fragment's view. Observers are tied to this fragment's lifecycle. If activity is
            // null, viewModel stays unset and the loads after this throw.
            viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)

            // Each profile emission rebinds the views, asks for the skill names in the system
            // language, and starts both halves of the automatic call: the timer and the video
            // cache.
            viewModel.userInfo.observe(this@PersonalPageFragment, Observer {
                bindUserInfo(it)
                val language = LocaleUtils.getLanguage()
                Logger.info("PersonalPageFragment", "System language:" + language)
                viewModel.loadSupportSkills(language)
                startTimeoutTimer()
                if (it != null) {
                    preloadVideo(it, it.liveStartVideo)
                }
            })

            // An edited profile rebinds the views and redraws the skills from it, since
            // updateSkills prefers updatedUserInfo.
            viewModel.updatedUserInfo.observe(this@PersonalPageFragment, Observer {
                bindUserInfo(it)
                updateSkills()
            })

            // Ends the loading shown by loadResources. A null list keeps the previous resources
            // but still rebuilds the pager from them.
            viewModel.resources.observe(this@PersonalPageFragment, Observer {
                dismissLoading()
                if (it == null) {
                    Logger.info("PersonalPageFragment", "ResourceList is null")
                }
                it?.let {
                    Logger.info("PersonalPageFragment", "it.size:" + it.size)
                }
                resourceList = it ?: resourceList
                updatePhotoList()
            })

            viewModel.anchorStatus.observe(this@PersonalPageFragment, Observer {
                // A missing status becomes 3, which updateOnlineStatus shows as offline.
                anchorStatus =  it?.status ?: 3
                updateOnlineStatus(anchorStatus)
            })

            viewModel.skills.observe(this@PersonalPageFragment, Observer {
                updateSkills()
            })
        }
    }

    /**
     * Only for another user's page with a guide video. After 10 seconds on the main thread, the
     * timer marks timeoutElapsed and launches the call if the video cache has already finished. If
     * the cache finishes later, preloadVideo does the launch instead.
     */
    private fun startTimeoutTimer() {
        if (!isSelf) {
            val info = viewModel.userInfo.value
            if (info?.liveStartVideo != null) {
                val disposable = io.reactivex.Observable.timer(10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (!callLaunched) {
                                timeoutElapsed = true

                                if (videoCached && timeoutElapsed) {
                                    info?.run {startVideoCall(this, false)}
                                }
                            }
                        }
                disposables.add(disposable)
            }
        }
    }

    /**
     * Both success and error count as cached, so a failed download still lets the call open once
     * the timer has fired. Whichever of the timer and the cache finishes second does the launch.
     */
    private fun preloadVideo(info: UserInfo, url: String?) {
        if (!isSelf && url != null) {
            VideoCacheHelper.cacheVideo(context, url, object : IVideoCacheListener{
                override fun cacheComplete() {
                    Logger.info("PersonalPageFragment", "VideoCache cacheComplete")
                    videoCached = true
                    if (!callLaunched && videoCached && timeoutElapsed) {
                        startVideoCall(info, false)
                    }
                }

                override fun cacheError() {
                    Logger.info("PersonalPageFragment", "VideoCache cacheError")
                    videoCached = true
                    if (!callLaunched && videoCached && timeoutElapsed) {
                        startVideoCall(info, false)
                    }
                }
            })
        }
    }

    private fun startVideoCall(info: UserInfo, isRealCall: Boolean) {
        // Set before the attachment check, so even a launch skipped because the fragment is
        // detached blocks any later automatic attempt.
        callLaunched = true
        if (isAdded && !isDetached && activity != null) {
            ServiceAxis.getService(IGuestClientService::class.java)?.run {
                // Missing uid, age and price go out as 0. Only the button path passes isRealCall
                // true.
                startGuidVideoActivity(activity!!, info.uid ?: 0, info.nickname, info.avatar, info.liveStartVideo!!,
                        0, info.age ?: 0, info.signature, info.region,
                        "", info.price ?:0, anchorStatus, isRealCall, true)
            }
        }
    }

    private fun updatePhotoList() {
        Logger.info("PersonalPageFragment", "updateImageViewList")
        // Rebuilds all page views from resourceList each time the resources arrive.
        photoViews.clear()

        resourceList.forEachIndexed { index, resource ->
            if (index >= 6) {
                return@forEachIndexed
            }

            val photoView = ImageView(activity)
            photoView.scaleType = ImageView.ScaleType.CENTER_CROP
            Logger.info("PersonalPageFragment", "url:"+resource.url)
            photoView.setOnClickListener {
                Logger.info("PersonalPageFragment", "personal_page_play")
                BrowserPhotoActivity.launch(activity!!, resourceList, photoIndex)
            }

            // Type 2 is a video. It first loads its own URL into the view, then swaps to the frame
            // image once getVideoFrameUrl answers. Since each kept resource adds exactly one view
            // in order, index still points at this view when the callback comes.
            if (resource.type?.toInt() == 2) {
                GlideUtils.loadImage(photoView, resource.url)
                photoViews.add(photoView)
                photoAdapter?.notifyDataSetChanged()
                if (index == 0) {
                    // The play button only follows the first page here; onPageSelected updates it
                    // on later page changes.
                    view?.findViewById<ImageView>(R.id.personal_page_play)?.setVisibility(View.VISIBLE);
                }

                // Replace the video's placeholder with its frame image
                context?.run {
                    AccountNavigator.getVideoFrameUrl(this, resource.url.orEmpty(), object : GetUrlCallback {
                        override fun getUrl(url: String) {
                            Logger.info("PersonalPageFragment", "frameUrl:" +url)
                            GlideUtils.loadImage(photoView, url)
                            // Guards against the list having been cleared and rebuilt shorter
                            // before the frame URL came back.
                            if (index < photoViews.size) {
                                photoViews[index] = photoView
                                photoAdapter?.notifyDataSetChanged()
                            }
                        }
                    })
                }
            } else {
                GlideUtils.loadImage(photoView, resource.url)
                if (index == 0) {
                    view?.findViewById<ImageView>(R.id.personal_page_play)?.setVisibility(View.INVISIBLE);
                }
                photoViews.add(photoView)
                photoAdapter?.notifyDataSetChanged()
            }
        }
        // With nothing to show, the empty-state image appears for everyone. The tappable tip that
        // opens the editor appears only on the user's own page.
        if (photoViews.size == 0) {
            view?.findViewById<ImageView>(R.id.not_resource_tip_iv)?.visibility = View.VISIBLE
            if (isSelf) {
                view?.findViewById<TextView>(R.id.not_resource_tip_tv)?.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<ImageView>(R.id.not_resource_tip_iv)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.not_resource_tip_tv)?.visibility = View.GONE

            updateIndicators()
        }
    }

     /**
      * Removes and recreates every dot, one per adapter page. For example, with 4 pages and the
      * pager on item 2, the third dot uses the current drawable and the rest use the other one. It
      * is called after each rebuild and on each page selection.
      */
     private fun updateIndicators() {
        if(photoAdapter == null) return
        view?.findViewById<LinearLayout>(R.id.ll_indicators)?.run {
             removeAllViews()
        }
        indicatorViews.clear()

        val margin = ScreenUtils.dpToPx(4f)
        for (index in 0 until photoAdapter!!.count) {
            // Without a context no dot can be made, so that page gets no dot.
            val iv = context?.run { ImageView(this) } ?: continue
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            iv.setPaddingRelative(margin, 0, margin, 0)
            iv.layoutParams = lp
            iv.scaleType = ImageView.ScaleType.CENTER

            val viewPage = view?.findViewById<ViewPager>(R.id.personal_page_photos_pg)
            if (viewPage != null && index == viewPage.currentItem) {
                iv.setImageResource(R.drawable.bg_photo_page_current)
            } else {
                iv.setImageResource(R.drawable.bg_photo_page_other)
            }
            indicatorViews.add(iv)
            view?.findViewById<LinearLayout>(R.id.ll_indicators)?.run {
                addView(iv)
            }
        }
    }

    /**
     * A null profile leaves the views unchanged. Otherwise it also becomes the userInfo handed to
     * the editor.
     */
    private fun bindUserInfo(it: UserInfo?) {
        if (it == null) {
            return
        }

        userInfo = it

        view?.findViewById<TextView>(R.id.personal_page_per_min)?.text = "${userInfo?.price}/min"
        // An empty nickname keeps whatever the name view already shows.
        if (!TextUtils.isEmpty(userInfo?.nickname)) {
            view?.findViewById<TextView>(R.id.anchor_name_tv)?.text = userInfo?.nickname
        }

        if (TextUtils.isEmpty(userInfo?.region)) {
            view?.findViewById<TextView>(R.id.personal_page_local_tv)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<TextView>(R.id.personal_page_local_tv)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.personal_page_local_tv)?.text = userInfo?.region
        }

        if (userInfo?.uid == null) {
            view?.findViewById<TextView>(R.id.anchor_id_tv)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<TextView>(R.id.anchor_id_tv)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.anchor_id_tv)?.text = "ID:${userInfo?.uid.toString()}"
        }

        if (userInfo?.birthday == null) {
            view?.findViewById<TextView>(R.id.anchor_birthday)?.visibility = View.INVISIBLE
        } else {
            view?.findViewById<TextView>(R.id.anchor_birthday)?.visibility = View.VISIBLE

            // The outer check already made birthday non-null, so the elvis branch here does not
            // run in practice.
            userInfo?.birthday?.let {
                val age = calculateAge(it).toString()
                view?.findViewById<TextView>(R.id.anchor_birthday)?.text = age
            }  ?: view?.findViewById<TextView>(R.id.anchor_birthday)?.run {
                visibility = View.INVISIBLE
            }
        }

        if (TextUtils.isEmpty(userInfo?.signature)) {
            hideAboutMe()
        } else {
            showAboutMe()
            view?.findViewById<TextView>(R.id.personal_page_about_me_content)?.text = userInfo?.signature
        }

        // Appends the profile's languages to the list shared with languageAdapter, then notifies
        // it.
        userInfo?.languages?.let {
            if (it.isNotEmpty()) {
                it.forEach { language ->
                    languages.add(language)
                }
                languageAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun updateOnlineStatus(status: Int) {
        // Starts with the offline look, so any code other than 1 or 2 (for example the 3 used for
        // a missing status) shows offline.
        var icon = activity?.getDrawable(R.drawable.personal_page_offline_status)
        var text = R.string.anchor_offline_status
        when(status) {
            0 -> {
                icon = activity?.getDrawable(R.drawable.personal_page_offline_status)
                text = R.string.anchor_offline_status
            }
            1 -> {
                icon = activity?.getDrawable(R.drawable.personal_page_online_status)
                text = R.string.anchor_online_status
            }
            2 -> {
                icon = activity?.getDrawable(R.drawable.personal_page_busy_status)
                text = R.string.anchor_busy_status
            }
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        icon?.setBounds(0, 0, icon!!.getMinimumWidth(), icon!!.getMinimumHeight())
        view?.findViewById<TextView>(R.id.anchor_online_status)?.setText(text)
        view?.findViewById<TextView>(R.id.anchor_online_status)?.setCompoundDrawables(icon, null, null, null)
    }

    fun loadAnchorStatus() {
        viewModel.loadAnchorStatus(anchorUid)
    }

    fun loadUserInfo() {
        // Asks the user-info service to refresh the signed-in user's info, whose result is not
        // read here. The profile for anchorUid then arrives through the userInfo LiveData.
        ServiceAxis.getService(IUserInfoService::class.java)?.run {
            getMyUserInfo()
        }
        viewModel.loadUserInfo(anchorUid!!)
    }

    private fun loadReceivedGifts() {
        ServiceAxis.getService(IGiftService::class.java)?.run {
            // Successful results are mapped to GiftsInfoBean entries, keeping the image URL and
            // count, and added to the list the gift adapter reads. A null or empty result and any
            // failure both hide the gifts section.
            loadReceiveGift(anchorUid!!, object : LoadGiftCallback {
                override fun onSuccess(giftList: List<PropsIconInfo>?) {
                    if (giftList?.isNotEmpty() == true) {
                        showGifts()
                        giftList.forEachIndexed { _, propsIconInfo ->
                            GiftsInfoBean().let {
                                it.giftUrl = propsIconInfo.upwardImageUrl
                                it.giftCount = propsIconInfo.count
                                this@PersonalPageFragment.giftList.add(it)
                            }
                        }
                        giftAdapter?.notifyDataSetChanged()
                    } else {
                        hideGifts()
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    hideGifts()
                }
            })
        }
    }

    private fun loadResources() {
        // The loading view is dismissed either by the resources observer when the album arrives or
        // by dealFail.
        showLoading()

        viewModel.loadAlbum(anchorUid, object : DealResourceCallback {
            override fun dealFail(msg: String) {
                dismissLoading()
            }
        })
    }

    /**
     * Formats both the birthday and today as yyyyMMdd numbers in the default time zone and
     * subtracts them. Dividing by 10000 leaves whole years, because when today's month and day
     * come before the birthday's, the lower four digits borrow one from the year: a 30-year gap
     * reads as 29 until the birthday passes. A birthday in the future gives 0.
     */
    private fun calculateAge(timeStamp: Long): Long {
        val date = Date(timeStamp)
        val format = SimpleDateFormat("yyyyMMdd")
        val birthday = format.format(date).toLong()
        val today = format.format(Date())
        val todayLong = today.toLong()

        val age = (todayLong - birthday)/10000
        return if (age < 0) 0 else age
    }

    private fun showGifts() {
        view?.findViewById<TextView>(R.id.personal_page_gifts)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.visibility = View.VISIBLE
    }

    private fun hideGifts() {
        view?.findViewById<TextView>(R.id.personal_page_gifts)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.personal_page_gift_list)?.visibility = View.GONE
    }

    private fun showSkills() {
        view?.findViewById<TextView>(R.id.personal_page_skills)?.visibility = View.VISIBLE
        view?.findViewById<LabelsView>(R.id.skills_view)?.visibility = View.VISIBLE
    }

    private fun hideSkills() {
        view?.findViewById<TextView>(R.id.personal_page_skills)?.visibility = View.GONE
        view?.findViewById<LabelsView>(R.id.skills_view)?.visibility = View.GONE
    }

    private fun updateSkills() {
        // An edited profile wins over the loaded one.
        val info = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        val skills = info?.skills

        if (skills.isNullOrEmpty()) {
            hideSkills()
            return
        }

        showSkills()
        val selSkills = arrayListOf<I18nVO>()
        val allSkills = viewModel.skills.value
        // An empty localized list hides the section. A null list, when skills are not loaded yet,
        // falls through to the empty-selection check below.
        if (allSkills?.isEmpty() == true) {
            hideSkills()
            return
        }

        // Keep only the user's skills that have a localized entry
        allSkills?.let { allList ->
            skills.forEach { skill ->
                allList.forEach { s ->
                    if (skill.key == s.key) {
                        val select = I18nVO()
                        select.key = s.key
                        select.i18n = s.i18n
                        selSkills.add(select)
                    }
                }
            }
        }

        if (selSkills.isEmpty()) {
            hideSkills()
            return
        }

        // Each label's background must be a GradientDrawable, since the cast below throws
        // otherwise.
        view?.findViewById<LabelsView>(R.id.skills_view)?.setLabels(selSkills, object : LabelsView.LabelTextProvider<Any> {
            override fun getLabelText(view: TextView, position: Int, data: Any): CharSequence? {
                return label(view, position, data as I18nVO)
            }

            fun label(view: TextView, position: Int, data: I18nVO): String? {
                Logger.info("PersonalPageFragment", "update select item")
                val drawable: GradientDrawable = view.background as GradientDrawable
                // Colors cycle in groups of five by position, so for example position 7 gets color
                // three.
                when(position % 5) {
                    0 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_one))
                    1 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_two))
                    2 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_three))
                    3 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_four))
                    4 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_five))
                }

                return data.i18n
            }
        })
    }

    private fun showAboutMe() {
        view?.findViewById<TextView>(R.id.personal_page_about_me)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.personal_page_about_me_content)?.visibility = View.VISIBLE
    }

    private fun hideAboutMe() {
        view?.findViewById<TextView>(R.id.personal_page_about_me)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.personal_page_about_me_content)?.visibility = View.GONE
    }

    private fun hideLanguages() {
        view?.findViewById<TextView>(R.id.personal_page_language)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.personal_page_language_list)?.visibility = View.GONE
    }

    private fun updateRoleViews() {
        // The user's own page hides the anchor-only group and shows the edit button; another
        // user's page does the opposite.
        if (isSelf) {
            view?.findViewById<Group>(R.id.group_anchor)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.personal_edit_iv)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<Group>(R.id.group_anchor)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.personal_edit_iv)?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // The dialog is dismissed while its window is still attached.
        reportDialog?.dismiss()
        super.onDestroyView()

        // Cancels any pending auto-call timer, so it cannot open the call after the view is gone.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }
}

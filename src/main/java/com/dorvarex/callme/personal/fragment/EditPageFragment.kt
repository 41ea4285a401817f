/*
 * Lets the user edit a profile, made of up to six photo or video slots plus rows for nickname,
 * birthday, country, language, skills and signature. The profile and resource list either come
 * through create or are fetched here: the user info from IUserInfoService and the album through
 * the activity-scoped PersonalViewModel, whose LiveData observers call initViews once the data
 * arrives. The mutable photos list is the state shared by the adapter, the drag helper, the upload
 * callbacks and the back handler. Tapping a slot opens a dialog, then the photo pick service, then
 * onActivityResult, which uploads the file and ends in addPicture or updatePicture. On back, the
 * current slot order is sent as a resource sort before the screen closes.
 */
package com.dorvarex.callme.personal.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.PhotoCode
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.util.TimeUtil
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.SettingPreference
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateEntity
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.AnchorPhotoAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotoCallback
import com.dorvarex.callme.personal.impl.PhotoDragCallback
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Resource
import com.dorvarex.callme.personal.upload.AccountNavigator
import com.dorvarex.callme.photopick.IPhotoPickService
import com.ysbing.ypermission.PermissionManager
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.FP
import tv.athena.util.NetworkChecker
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the profile being shown in userInfo and its album in anchorResourceList, and mirrors the
 * album as AnchorPhotoBean slots in photos. isNewPage records whether the album had to be loaded
 * here rather than passed in, and that decides how back leaves the screen. bindViewModel has to
 * run before any other use of viewModel, because that field is lateinit and is set only there.
 */
class EditPageFragment : BaseFragment2() {

    companion object {
        /**
         * Tag for log output.
         */
        private const val TAG = "EditPageFragment"
        /**
         * Shared formatter for birthday summaries. A birthday stored as the timestamp of local
         * midnight on 15 January 2000 is shown as 2000-01-15.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        /**
         * Sets the two fields directly on the new instance, so onViewCreated finds both non-null,
         * skips the album load and calls initViews(true) at once.
         */
        fun create(info: UserInfo?, anchorResourceList: List<Resource>): EditPageFragment {
            return EditPageFragment().apply {
                this.userInfo = info
                this.anchorResourceList = anchorResourceList
            }
        }

        /**
         * Both fields stay null, so onViewCreated fetches the user's own info, marks the page as
         * new and loads the album before building the views.
         */
        fun createEmpty() = EditPageFragment()
    }

    /**
     * Profile the summaries are drawn from; it is replaced whenever updatedUserInfo emits.
     */
    var userInfo: UserInfo? = null

    /**
     * Server resources behind the photo slots; a slot index is assumed to point at the same item
     * here and in photos, which updatePicture relies on.
     */
    var anchorResourceList: List<Resource>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_page, container, false)
    }

    private val photoPickService by lazy {
        ServiceAxis.getService(IPhotoPickService::class.java)
    }

    private lateinit var viewModel: PersonalViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requestApplyInsets()
        bindViewModel()
        // Falls back to the service's own user info when none was passed in; if that is also null,
        // the views are not built from here.
        if (userInfo == null) {
            userInfo = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
        }
        // No album was passed in. The screen waits for the resources observer set up in
        // bindViewModel, which fills the list and calls initViews(false); because isNewPage is
        // true, the photo list is still built from it.
        if (anchorResourceList == null) {
            isNewPage = true
            showLoading()
            // Only the failure path is handled here; on success, the loading indicator is
            // dismissed by the resources observer.
            viewModel.loadAlbum(getAuthId(), object : DealResourceCallback {
                override fun dealFail(msg: String) {
                    dismissLoading()
                }
            })
        }
        if ((userInfo != null) && (anchorResourceList != null)) {
            initViews(true)
        }
    }

    /**
     * Created in initViews only when an activity is attached; each later use goes through a safe
     * call, so a null adapter just skips the refresh.
     */
    var photoAdapter: AnchorPhotoAdapter? = null
        private set

    /**
     * Kept so ItemTouchHelper can drive drag gestures on the photo grid through the adapter.
     */
    private var itemTouchCallback:  PhotoDragCallback? = null

    private fun initViews(forceUpdatePhotoList: Boolean) {
        requireView().findViewById<CommonTitleView>(R.id.title)
                .setBackListener(object : CommonTitleView.BackListener {
                    override fun onBackPress() {
                        Logger.info(TAG, "edit_page_back")
                        // Rebuilds the resource list in the on-screen slot order by matching each
                        // photo's httpUrl against resource urls. For example, photos [B, A, add]
                        // over resources [A, B] give [B, A]. The add slot has no httpUrl, so it
                        // never matches.
                        val tempSelect = mutableListOf<Resource>()
                        anchorResourceList?.let { resourceList ->
                            photos.forEach { photo ->
                                resourceList.forEach { resource ->
                                    if (photo.httpUrl?.equals(resource.url) == true) {
                                        tempSelect.add(resource)
                                    }
                                }
                            }
                        }
                        // The sort request is fired without waiting for its result; the screen
                        // leaves right after, and only a failure is logged.
                        viewModel.updateResourcesSort(tempSelect, object : DealResourceCallback {
                            override fun dealFail(msg: String) {
                                dismissLoading()
                                Logger.info(TAG, "msg:$msg")
                            }

                        })
                        // A page that loaded its own album finishes the whole activity; a page
                        // created with data pops itself through the fragment's back handling.
                        if (isNewPage) {
                            this@EditPageFragment.activity?.finish()
                        } else {
                            onBackPressed()
                        }
                    }
                })

        this@EditPageFragment.activity?.let { photoAdapter = AnchorPhotoAdapter(it, photos) }
        // initViews(false) from the resources observer still rebuilds the list when the page is
        // new, while a page created with data always rebuilds it through initViews(true).
        if (isNewPage || forceUpdatePhotoList) {
            initPhotoList()
        }
        itemTouchCallback = PhotoDragCallback(photoAdapter)
        ItemTouchHelper(itemTouchCallback!!).attachToRecyclerView(requireView().findViewById(R.id.edit_photp_recyclerview))
        requireView().findViewById<RecyclerView>(R.id.edit_photp_recyclerview).apply {
            adapter = photoAdapter
            photoAdapter?.apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                        showPhotoOptionsDialog()
                        // The tapped index is kept for onActivityResult, which uploads into that
                        // slot; the dialog is not modal to this listener, so the order of these
                        // two calls does not matter.
                        this@EditPageFragment.selectedPosition = position
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
            }
            photoAdapter?.notifyDataSetChanged()
        }
        view?.findViewById<SettingPreference>(R.id.personal_page_preference_nickname)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_nickname")
                // Each row opens its editor as a fragment added over android.R.id.content and put
                // on the back stack under the same tag, so back returns to this screen. Edits come
                // back through updatedUserInfo.
                this@EditPageFragment.activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, EditNickNameFragment.newInstance(), "EditNickNameFragment")
                        ?.addToBackStack("EditNickNameFragment")
                        ?.commit()
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_birthday)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_birthday")
                // The picker always starts at TimeUtil.getDefaultTimestamp(), not at the stored
                // birthday.
                val b = TimeUtil.getDefaultTimestamp()
                showDatePicker(b)
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_country)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_country")
                this@EditPageFragment.activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, EditCountryFragment.newInstance(), "EditCountryFragment")
                        ?.addToBackStack("EditCountryFragment")
                        ?.commit()
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_language)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_language")
                this@EditPageFragment.activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, EditLanguageFragment.newInstance(), "EditLanguageFragment")
                        ?.addToBackStack("EditLanguageFragment")
                        ?.commit()
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_skills)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_labels")
                this@EditPageFragment.activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, EditSkillsFragment.create(), "EditSkillsFragment")
                        ?.addToBackStack("EditSkillsFragment")
                        ?.commit()
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_signature)?.apply {
            setOnClickListener {
                Logger.info(TAG, "personal_page_preference_signature")
                this@EditPageFragment.activity?.supportFragmentManager?.beginTransaction()
                        ?.add(android.R.id.content, EditSignatureFragment.newInstance(), "EditSignatureFragment")
                        ?.addToBackStack("EditSignatureFragment")
                        ?.commit()
            }
        }
        // Fills every row summary from userInfo once the click handlers are in place.
        updatePreferenceSummaries()
    }


    private var isNewPage = false

    private fun bindViewModel() {
        // Scoped to the host activity, so any fragment that asks for PersonalViewModel from the
        // same activity shares this instance and its LiveData. If no activity is attached,
        // viewModel stays unset.
        isUpdating = false
        activity?.let { ai ->
            viewModel = ViewModelProviders.of(ai).get(PersonalViewModel::class.java).apply {
                // Each profile update from the view model replaces the local copy and redraws all
                // row summaries.
                updatedUserInfo.observe(this@EditPageFragment, Observer { it ->
                    this@EditPageFragment.userInfo = it
                    dismissLoading()
                    updatePreferenceSummaries()
                })
                resources.observe(this@EditPageFragment, Observer {
                    dismissLoading()
                    // Only the first emission that arrives while no album is held builds the
                    // views; later emissions are ignored. A null value still calls
                    // initViews(false), but initPhotoList then does nothing because the list stays
                    // null.
                    if (this@EditPageFragment.anchorResourceList == null) {
                        if (it != null) {
                            this@EditPageFragment.anchorResourceList = it
                        }
                        initViews(false)
                    }
                })
            }
        }
    }

    /**
     * Each row shows the user's value in the completed colour, or its hint string in the default
     * colour when the value is missing.
     */
    private fun updatePreferenceSummaries() {
        view?.findViewById<SettingPreference>(R.id.personal_page_preference_nickname)?.let { edit->
            if (userInfo?.nickname != null) {
                val summary = userInfo?.nickname ?: getString(R.string.input_nickname_tip)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_summary_completed_cloor)
            } else {
                val summary = getString(R.string.input_nickname_tip)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_birthday)?.let { edit ->
            if (userInfo?.birthday != null) {
                val date = Date(userInfo!!.birthday!!)
                val summary = dateFormat.format(date)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_summary_completed_cloor)
            } else {
                val summary = getString(R.string.input_birthday_tip)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_country)?.let { edit ->
            if (userInfo?.region != null) {
                val summary = userInfo?.region ?: getString(R.string.input_country_tip)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_summary_completed_cloor)
            } else {
                val summary = getString(R.string.input_country_tip)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }

        // Starts with the hint and overwrites it only if the language collection yields at least
        // one element.
        view?.findViewById<SettingPreference>(R.id.personal_page_preference_language)?.let { edit ->
            var summary = getString(R.string.input_language_tip)
            edit.setSummary(summary)
            edit.setSummaryColor(R.color.edit_page_summary_cloor)
            if ((userInfo?.languages != null) && (userInfo?.languages?.size ?: 0 > 0)) {
                // Only the first language is shown
                val iterator = userInfo?.languages?.iterator()
                if (iterator!!.hasNext()) {
                    summary = iterator.next()
                    edit.setSummary(summary)
                    edit.setSummaryColor(R.color.edit_summary_completed_cloor)
                }
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_skills)?.let { edit ->
            var summary = getString(R.string.input_tags_tip)
            edit.setSummary(summary)
            edit.setSummaryColor(R.color.edit_page_summary_cloor)
            // Joins the i18n names with commas and updates the summary on each step. Skills Sing
            // and Dance give "Sing,Dance", and the row is then limited to 12 characters.
            if ((userInfo?.skills != null) && (userInfo?.skills?.size ?: 0 > 0)) {
                var str = ""
                userInfo?.skills?.forEach {
                    if (str != "") {
                        str += ","
                    }
                    str += it.i18n
                    summary = str
                    edit.setSummary(summary)
                    edit.setSummaryColor(R.color.edit_summary_completed_cloor)
                }
                edit.setSummaryMaxLength(12)
            }
        }

        view?.findViewById<SettingPreference>(R.id.personal_page_preference_signature)?.let { edit->
            if (userInfo?.signature != null) {
                val summary = userInfo?.signature ?: getString(R.string.apply_anchor_remarks_hint)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_summary_completed_cloor)
                edit.setSummaryMaxLength(12)
            } else {
                val summary = getString(R.string.apply_anchor_remarks_hint)
                edit.setSummary(summary)
                edit.setSummaryColor(R.color.edit_page_summary_cloor)
            }
        }
    }


    /**
     * Slot model for the grid. photoType 1 is a filled slot, and photoType 0 is the single add
     * placeholder kept at the end while fewer than six slots are filled.
     */
    val photos: MutableList<AnchorPhotoBean> = mutableListOf()

    /**
     * Rebuilds photos from the first six resources, because return@forEachIndexed skips only the
     * current index and does not stop the loop. Type 2 resources are treated as video; isVideo is
     * true for any type other than 1, including null.
     */
    private fun initPhotoList() {
        Logger.info(TAG, "initPhotoList")
        anchorResourceList?.let { rl ->
            photos.clear()
            rl.forEachIndexed { index, resource ->
                if (index >= 6) {
                    return@forEachIndexed
                }
                val photo = AnchorPhotoBean()
                photo.photoType = 1
                photo.isVideo = resource.type != 1
                // A video slot is added at once without a URL. Its frame image URL and httpUrl
                // arrive later in the GetUrlCallback, and until then the back handler cannot match
                // that slot to its resource.
                if ((resource.type != null) && (resource.type == 2)) {
                    photos.add(photo)
                    photoAdapter?.notifyDataSetChanged()
                    this@EditPageFragment.context?.let {context->
                        AccountNavigator.getVideoFrameUrl(context, resource.url.orEmpty(), object : GetUrlCallback {
                            override fun getUrl(videoUrl: String) {
                                run {
                                    Logger.info(TAG, "frameUrl:$videoUrl")
                                    photo.photoUrl = videoUrl
                                    photo.httpUrl = resource.url
                                    photoAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                } else {
                    photo.photoUrl = resource.url
                    photo.httpUrl = resource.url
                    photos.add(photo)
                    photoAdapter?.notifyDataSetChanged()
                }
            }
            // Appends the add placeholder only when under six slots, so five resources give six
            // entries and six resources give six with no placeholder.
            if (photos.size < 6) {
                val addPhoto = AnchorPhotoBean().apply { photoType = 0 }
                photos.add(addPhoto)
                photoAdapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * Set false when the view model is bound and true when a birthday is submitted.
     */
    private var isUpdating: Boolean = false

    /**
     * Opens the date picker at timestamp b, with the latest selectable date one second (1000 ms)
     * before TimeUtil.getMaxTimestamp(). The cancel and confirm buttons are turned into 24 dp icon
     * buttons with no text.
     */
    private fun showDatePicker(b: Long) {
        val datingStyle = DatingDateTimePicker(activity)
        datingStyle.setSelectedDate(DateEntity.fromTimestamp(b))
        datingStyle.setMaxDate(DateEntity.fromTimestamp(TimeUtil.getMaxTimestamp() - 1000))
        datingStyle.showPicker()
        datingStyle.cancelTextView.getLayoutParams().height = dpToPx(24)
        datingStyle.cancelTextView.getLayoutParams().width = dpToPx(24)
        datingStyle.cancelTextView.setText("")
        datingStyle.cancelTextView.setBackgroundResource(R.drawable.timer_picker_cancel)
        datingStyle.confirmTextView.getLayoutParams().height = dpToPx(24)
        datingStyle.confirmTextView.getLayoutParams().width = dpToPx(24)
        datingStyle.confirmTextView.setText("")
        datingStyle.confirmTextView.setBackgroundResource(R.drawable.timer_picker_completed)

        datingStyle.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                val timeStamp = TimeUtil.getTimestamp(year, month, day)
                Logger.debug(TAG, "setOnDateSelectedListener," +
                        "timeStamp = $timeStamp,year = $year,month = $month,day = $day"
                )
                // When offline, a toast is shown and nothing is sent or displayed.
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    FP.showToast(R.string.home_net_work_error_1)
                    return
                }
                // A partial UserInfo carrying only the new birthday, with skills set to null
                // explicitly.
                val updateBean = UserInfo().apply {
                    birthday = timeStamp
                    skills = null
                }
                isUpdating = true
                // On failure the summaries are redrawn from userInfo, which still holds the old
                // birthday. On success the updatedUserInfo observer refreshes them.
                viewModel.updateUserInfo(updateBean, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        updatePreferenceSummaries()
                    }

                })
                // Shows the chosen date right away, before the server answers.
                requireView().findViewById<SettingPreference>(R.id.personal_page_preference_birthday).let { edit->
                    val date = Date(timeStamp)
                    val summary = dateFormat.format(date)
                    edit.setSummary(summary)
                    edit.setSummaryColor(R.color.edit_summary_completed_cloor)
                }
            }
        })
    }

    /**
     * Bottom sheet with three actions: pick a photo, pick a video, or take a photo. Each one
     * dismisses the sheet after starting its action, and touches outside the sheet do not close
     * it.
     */
    private fun showPhotoOptionsDialog() {
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.commonresource_photo_operation_bottom_dialog, null)
        val dialog = DialogCommentUtils.createDialog(context, dialogView)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_title).text =
                getString(R.string.home_photo_operation_dialog_title)
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_1).text =
                getString(R.string.home_photo_operation_dialog_browse)
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_2).text =
                getString(R.string.home_video_operation_dialog_browse)
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_3).text =
                getString(R.string.home_take_photo_operation_dialog_browse)

        dialog.setCanceledOnTouchOutside(false)
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_1).setOnClickListener {
            pickPhotoFromGalleryAction()
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_2).setOnClickListener {
            pickVideoFromGalleryAction()
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_options_3).setOnClickListener {
            takePhotoAction()
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.home_operation_bottom_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    var selectedPosition = 0

    /**
     * Uses request code 2010 with PhotoCode.Style.firstValue; takePhotoAction shares both, and the
     * two differ only in the fourth argument.
     */
    private fun pickPhotoFromGalleryAction() {
        photoPickService?.takePhoto(
            null,
            this,
            2010,
            2,
            PhotoCode.Style.firstValue,
            arrayListOf(),
            1,
            0,
                false
        )
    }

    /**
     * The only pick that uses request code 2012 with PhotoCode.Style.secondValue; onActivityResult
     * uses 2012 to mark the upload as a video.
     */
    private fun pickVideoFromGalleryAction() {
        photoPickService?.takePhoto(
            null,
            this,
            2012,
            2,
            PhotoCode.Style.secondValue,
            arrayListOf(),
            1,
            0,
                true
        )
    }

    private fun takePhotoAction() {
        photoPickService?.takePhoto(
            null,
            this,
            2010,
            1,
            PhotoCode.Style.firstValue,
            arrayListOf(),
            1,
            0,
                false
        )
    }

    /**
     * When the picker returns anything but RESULT_OK, or returns no data, the fragment passes its
     * permission list to requestPermissions and stops. Otherwise it uploads the first returned
     * path into selectedPosition.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2010 || requestCode == 2012) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                requestPermissions()
                return
            }
            val urls = data.getStringArrayExtra("portrait_clip_key")
            if (urls.isEmpty()) {
                Logger.error(TAG, "The coverUrl return is null")
                return
            }
            val url = urls[0]
            Logger.info(TAG, "url:$url")
            val style = data.getIntExtra("style", -1)
            Logger.verbose(TAG, "The coverUrl is: $url and the style is: $style")
            // Only the two styles set by the pick actions start an upload.
            if ((style == PhotoCode.Style.firstValue || style == PhotoCode.Style.secondValue) && url != null) {
                showLoading()
                viewModel.uploadPhoto(url, selectedPosition, object: UploadPhotoCallback {
                    override fun uploadSuccess(httpUrl: String, position: Int) {
                        Logger.info(TAG, "uploadSuccess url:$httpUrl")
                        val isVideo = if (requestCode == 2012) {
                            Logger.debug("PersonalUtils", "upload url$httpUrl")
                            true
                        } else {
                            false
                        }
                        // The slot being replaced decides the path. An add placeholder becomes a
                        // new resource; a filled slot updates the existing resource at that index.
                        val oldPhoto = photos[position]
                        val newPhoto = AnchorPhotoBean()
                        newPhoto.photoUrl = url
                        newPhoto.httpUrl = httpUrl
                        newPhoto.photoType = 1
                        newPhoto.isVideo = isVideo
                        photos.removeAt(selectedPosition)
                        photos.add(selectedPosition, newPhoto)
                        if (oldPhoto.photoType == 0) {
                            // For example, photos [P1, P2, add] with slot 2 chosen become [P1, P2,
                            // new], and because the size 3 is under 6 a fresh placeholder is
                            // appended, giving four entries.
                            addPicture(url, httpUrl, position, isVideo)
                            if (photos.size < 6) {
                                val addPhoto = AnchorPhotoBean().apply { photoType = 0 }
                                photos.add(addPhoto)
                            }
                        } else {
                            updatePicture(url, httpUrl, position, isVideo)
                        }
                        photoAdapter?.notifyDataSetChanged()
                    }

                    override fun uploadFail(type: Int, errorCode: Int, exception: Exception?) {
                        Logger.info(TAG, "uploadFail errorCode:$errorCode")
                        dismissLoading()
                    }

                })

            }
        }
    }

    /**
     * z picks resource type 2 when true and type 1 otherwise. On failure the new slot is removed,
     * so [P1, P2, new, add] falls back to [P1, P2, add].
     */
    fun addPicture(localUrl: String, url: String, position: Int, z: Boolean) {
        val type = if (z) 2 else 1
        viewModel.addResource(context, localUrl, url, "", type, position, 2, object : DealResourceCallback {
            override fun dealFail(msg: String) {
                dismissLoading()
                Logger.info(TAG, "addPicture fail msg:$msg")
                photos.removeAt(position)
                photoAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Changes the resource in place before the request and, on failure, restores its old url and
     * type along with the matching slot fields. The position must index the same item in
     * anchorResourceList and photos.
     */
    fun updatePicture(localUrl: String, updateUrl: String, position: Int, z: Boolean) {
        anchorResourceList?.let { rl ->
            val oldUrl = rl[position].url
            val oldType = rl[position].type
            rl[position].url = updateUrl
            if (z) {
                rl[position].type = 2
            } else {
                rl[position].type = 1
            }
            viewModel.updateResource(context, localUrl, rl[position], position, object : DealResourceCallback {
                override fun dealFail(msg: String) {
                    dismissLoading()
                    rl[position].url = oldUrl
                    rl[position].type = oldType
                    photos[position].photoUrl = oldUrl
                    photos[position].httpUrl = oldUrl
                    photos[position].isVideo = oldType != 1
                }
            })
        }
    }


    /**
     * Scales by the system display density; at density 3.0, 24 dp becomes 72 px, with any fraction
     * truncated by toInt.
     */
    private fun dpToPx(dp: Int): Int {
        val r: Resources = Resources.getSystem()
        return (dp * r.displayMetrics.density).toInt()
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    /**
     * Request basic permissions
     */
    fun requestPermissions() {
        // Passes camera and storage permissions to PermissionManager.a together with a listener.
        // Only the denied callback acts, showing a toast, and the granted callback is empty.
        PermissionManager.a(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionManager.a_2() {
                    override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                        super.onPermissionDenied(noPermissionsList)
                        FP.showToast(R.string.personal_permission_tip)
                    }
                    override fun onPermissionGranted() {

                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

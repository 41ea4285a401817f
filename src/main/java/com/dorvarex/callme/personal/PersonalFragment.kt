/*
 * Shows a user's profile page and lets them change their avatar. On view creation it reads the uid
 * argument, gets a PersonalViewModel, wires click listeners and a collapsing app bar, and observes
 * the ViewModel's user LiveData. Each onResume also queries the login service, and both sources
 * end in updateUserInfo. Changing the avatar runs in order: picker dialog, permission request,
 * then UPhoto camera or album with square cropping, and finally onActivityResult passes the
 * cropped file path to the ViewModel.
 */
package com.dorvarex.callme.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.callback.IFragmentObserver
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.util.DateUtils
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.widget.dialog.ButtonItem
import com.dorvarex.callme.framework.widget.dialog.CommonPopupDialog
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.activity.ProfileNicknameEditActivity
import com.dorvarex.callme.personal.activity.SettingActivity
import com.google.android.material.appbar.AppBarLayout
import com.yy.liveplatform.proto.nano.LpfUser
import com.yy.simpleui.photo.UCrop
import com.yy.simpleui.photo.UPhoto
import com.yy.simpleui.photo.util.FileUtils
import com.yy.simpleui.util.PermissionUtil

import java.util.Locale

import kotlin.math.abs

import kotlinx.android.synthetic.main.personal_fragment_me.*

import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.DimensUtils
import tv.athena.util.FP
import tv.athena.util.NetworkChecker
import tv.athena.util.file.FileHelper
import tv.athena.util.toast.ToastUtil
import tv.athena.widget.image.CircleImageView

private const val TAG = "PersonalFragment"

class PersonalFragment : Fragment(), IFragmentObserver, PermissionUtil.OnPermissionResult {


    /**
     * Set from the "ARGS_UID" argument in onViewCreated and stays 0 when it is missing. A value of
     * 0 or below turns off the LiveData observer, but onResume still queries it.
     */
    private var uid = 0L
    /**
     * Scoped to this fragment, so it lasts across view re-creation until the fragment itself is
     * destroyed.
     */
    private var viewModel: PersonalViewModel? = null

    companion object {
        /**
         * Stores the uid under "ARGS_UID", the key onViewCreated reads back.
         */
        fun newInstance(uid: Long): PersonalFragment {
            val fragment = PersonalFragment()
            val args = Bundle()
            args.putLong("ARGS_UID", uid)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.personal_fragment_me, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KLog.info(TAG, "onViewCreated")
        // Lets PermissionUtil report results to hasPermission and noPermission. onDestroy undoes
        // it.
        PermissionUtil.getInstance().registerPermission(this)
        uid = arguments?.getLong("ARGS_UID") ?: 0L

        // Must come before bindListeners, because observeUserInfo and onActivityResult use
        // viewModel.
        viewModel = ViewModelProviders.of(this)?.get(PersonalViewModel::class.java)

        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        PermissionUtil.getInstance().unRegisterPermission(this)
    }

    /**
     * Below KitKat the status bar spacer is hidden and the toolbar keeps 48dp. Otherwise the
     * spacer takes the status bar height and pushes the header and toolbar down by it. For
     * example, a 72px bar at density 3 gives a minimum toolbar height of 144 + 72 = 216px.
     */
    private fun adjustStatusBarHeight() {
        val statusBarHeight = ScreenUtils.getStatusBarHeightFromResources(activity!!)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view_status.visibility = View.GONE
            cp_tool_bar.minimumHeight = DimensUtils.dpToPx(48f)
            (cl_header.layoutParams as FrameLayout.LayoutParams).topMargin = 0
            (toolbar.layoutParams as FrameLayout.LayoutParams).topMargin = 0
        } else {
            view_status.layoutParams.height = statusBarHeight
            view_status.visibility = View.VISIBLE
            cp_tool_bar.minimumHeight = DimensUtils.dpToPx(48f) + statusBarHeight
            (cl_header.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight
            (toolbar.layoutParams as FrameLayout.LayoutParams).topMargin = statusBarHeight
        }
    }

    private fun bindListeners() {

        // Runs first so the header margins are set before the user data fills the header.
        adjustStatusBarHeight()

        tv_name.setOnClickListener {
            openActivity(ProfileNicknameEditActivity::class.java)
        }

        civ_avatar.setOnClickListener {
            showAvatarPicker()
        }

        ll_feedback.setOnClickListener {
            // The `!!` assumes the fragment is still attached when the click arrives.
            ServiceAxis.getService(IFeedbackLogService::class.java)?.toFeedback(activity!!, 0)
        }
        ll_setting.setOnClickListener {
            openActivity(SettingActivity::class.java)
        }
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // realValue runs from 1 when the bar is fully expanded to 0 when it is fully
                // collapsed. For example, verticalOffset -150 with totalScrollRange 300 gives
                // value 0.5, realValue 0.5 and intAlpha 127. The toolbar then gets alpha 128 white
                // and the title and icon turn grey (127,127,127).
                val offset = abs(verticalOffset) * 1.0f
                val value = offset / appBarLayout.totalScrollRange

                KLog.info(TAG, "offset change,verticalOffset:$verticalOffset,totalScrollRange:${appBarLayout.totalScrollRange},value:$value")
                val realValue = 1 - value
                val alpha = realValue * 255
                val intAlpha = alpha.toInt()

                // At full expansion the toolbar is clear with a white title. At full collapse it
                // is opaque white with a black title and icon.
                toolbar.setBackgroundColor(Color.argb(255 - intAlpha, 255, 255, 255))
                tv_title.setTextColor(Color.rgb(intAlpha, intAlpha, intAlpha))
                iv_profile.setColorFilter(Color.rgb(intAlpha, intAlpha, intAlpha))
                // Fades the spacer's green and blue parts toward black as the bar collapses.
                view_status.setBackgroundColor(Color.rgb(0, (209 * realValue).toInt(), (122 * realValue).toInt()))

                // At full collapse the avatar shrinks to scale 0 and the info views fade out
                // completely.
                civ_avatar.scaleX = realValue
                civ_avatar.scaleY = realValue
                civ_avatar.alpha = realValue
                ll_info.alpha = realValue
                tv_location.alpha = realValue
                tv_like.alpha = realValue
                ll_friends.alpha = realValue
                ll_following.alpha = realValue
                ll_followers.alpha = realValue

            }

        })
        // Runs last, after the views it updates have their listeners and margins.
        observeUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so edits made in the nickname or settings screens show up when the
        // user returns.
        ServiceAxis.getService(ILoginService::class.java)?.queryUserInfo(longArrayOf(uid), object : ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>> {
            override fun onSuccess(userInfos: Array<LpfUser.UserInfo>) {
                val userInfo = userInfos[0]
                // The callback can arrive after the view is destroyed. updateUserInfo touches view
                // widgets, so it returns early in that case.
                if (this@PersonalFragment.view == null) return
                updateUserInfo(userInfo)
            }

            override fun onFailure(errorCode: Int, desc: String) {
            }

        })
    }

    private fun observeUserInfo() {
        // Without a positive uid no LiveData is observed.
        if (uid <= 0) return
        val liveData = viewModel?.lpfUserInfo
        // Tied to viewLifecycleOwner, so the observer stops at onDestroyView and is added again
        // when the view is re-created. Null values are ignored.
        liveData?.observe(viewLifecycleOwner, Observer { userInfo ->
            userInfo?.let {
                updateUserInfo(it)
            }

        })

    }

    private fun updateUserInfo(userInfo: LpfUser.UserInfo?) {
        KLog.info(TAG, "updateUserInfo,userInfo:$userInfo")
        userInfo?.let {

            // Shows the default avatar while the image loads.
            GlideUtils.loadImageWithPlaceholder(civ_avatar, it.avatarUrl, R.drawable.icon_default_avatar)
            tv_name.text = it.nickName
            tv_age.text = "${DateUtils.getAge(it.birthday)}"
            // A gender of 0 gets the female icon and background. Any other value gets the male
            // ones.
            if (it.gender == 0) {
                tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_female, 0, 0, 0)
                tv_age.setBackgroundResource(R.drawable.personal_bg_female)
            } else {
                tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_male, 0, 0, 0)
                tv_age.setBackgroundResource(R.drawable.personal_bg_male)
            }
            // Comes from the device's default locale, not from userInfo.
            tv_location.text = Locale.getDefault().displayCountry

        }

    }


    private fun openActivity(cls: Class<*>) {
        // Starts the screen with no extras, so the target has to find its data by itself.
        val intent = Intent(activity, cls)
        startActivity(intent)
    }

    fun showAvatarPicker() {
        // Each choice goes only as far as a permission request. The photo flow continues in
        // hasPermission.
        CommonPopupDialog.Builder(context)
                .addItem(ButtonItem(getString(R.string.login_take_photo), ButtonItem.OnClickListener {
                    requestPhotoPermission(true)
                }))
                .addItem(ButtonItem(getString(R.string.login_album), ButtonItem.OnClickListener {
                    requestPhotoPermission(false)
                }))
                .create()
                .show()
    }


    fun requestPhotoPermission(isCamera: Boolean) {
        if (isCamera) {
            // Request codes 101 (camera) and 102 (album) come back in hasPermission, which uses
            // them to choose the photo source.
            PermissionUtil.getInstance().requestPermission(this, 101, true, Manifest.permission.CAMERA)
        } else {
            PermissionUtil.getInstance().requestPermission(this, 102, true, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * The crop options force a 1:1 aspect ratio and allow up to 5x zoom. Request codes other than
     * 101 and 102 build the options but start nothing.
     */
    override fun hasPermission(requestCode: Int) {
        val options = UCrop.Options()
        options.setMaxScaleMultiplier(5f)
        options.withAspectRatio(1f, 1f)
        options.setRetakeEnable(false)
        options.setLeftText(getString(R.string.cancel))
        options.setLeftTextColor(resources.getColor(R.color.text_lightbb))
        options.setLeftTextSize(16)
        options.setRightText(getString(R.string.login_crop_usephoto))
        options.setRightTextColor(resources.getColor(R.color.frameworks_standard_color))
        options.setRightTextSize(16)
        options.setBottomBackGround(resources.getColor(R.color.frameworks_background_color))
        if (requestCode == 101) {
            UPhoto.of().withCropEnable(true)
                    .withCropOptions(options)
                    .takePhoto(activity!!)
        } else if (requestCode == 102) {
            UPhoto.of().withCropEnable(true)
                    .withCropOptions(options)
                    .pickFromAblum(activity!!)
        }
    }

    /**
     * When permission is denied nothing happens and the picker just closes.
     */
    override fun noPermission(requestCode: Int, neverAskAgain: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 90: photo taken, 91: photo picked from the album
            if (requestCode == 90 || requestCode == 91) {
                // Turns the result's output URI into a file path. An empty path ends the flow with
                // no feedback.
                val photoUri = UPhoto.getOutput(data)
                val imageFilePath = FileUtils.getPath(context, photoUri)
                KLog.info(TAG, "imageFilePath: " + imageFilePath)
                if (!FP.empty(imageFilePath)) {
                    val context = context!!
                    // With no network the file is deleted and not kept. Only when online does the
                    // path go to viewModel.onFileSelected.
                    if (!NetworkChecker.isNetworkAvailable(context)) {
                        ToastUtil.showToast(R.string.network_error_tip)
                        FileHelper.deleteFile(imageFilePath)
                    } else {
                        viewModel?.onFileSelected(imageFilePath)
                    }
                }

            }
        }
    }

    /**
     * onShow, onHide and onBackPressed only log. The back press is not consumed here.
     */
    override fun onShow() {
        KLog.info(TAG, "onShow")
    }

    override fun onHide() {
        KLog.info(TAG, "onHide")
    }

    /**
     * Lets the host holding this fragment as an IFragmentObserver get the Fragment instance
     * itself.
     */
    override fun getFragment(): Fragment {
        return this
    }

    override fun onBackPressed() {
        KLog.info(TAG, "onBackPressed()")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KLog.info(TAG, "onDestroyView")
    }

}

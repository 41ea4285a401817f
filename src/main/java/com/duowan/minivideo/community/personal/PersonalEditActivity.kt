/*
 * Lets the user edit their nickname and avatar, and always leaves with RESULT_OK, whether or not
 * anything was saved. The launch intent supplies the source (registration or default), the uid and
 * a serialized UserInfo. A nickname save writes into that UserInfo, sends it through
 * IUserService.uploadAvatar on an IO thread and finishes on success, while errors go to
 * SaveErrorHandler. The camera and album flows request permissions first, and a camera result
 * chains into the album screen. An album result reloads user info and sets avatarChanged. A global
 * layout listener scrolls the root so the input stays above the soft keyboard.
 */
package com.duowan.minivideo.community.personal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.duowan.baseapi.service.user.IUserService
import com.duowan.baseapi.service.user.UserInfoModel
import com.duowan.basesdk.core.ModuleManager
import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.util.NetworkUtil
import com.duowan.baseui.basecomponent.BaseActivity
import com.bi.minivideo.widget.edittext.LengthLimitFilter
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.personal.avataredit.AvatarChooseAlbumActivity
import com.duowan.minivideo.community.personal.dialog.AvatarChoosPhotoBottomDialog
import com.duowan.minivideo.data.statistic.StatisticReporter
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.main.R
import com.duowan.minivideo.userinfo.UserInfo
import com.yy.mobile.config.BasicConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_noizz_personal_edit.*
import java.io.File
import java.io.Serializable

/**
 * @Description:  个人信息编辑页面, 包括点击更换头像、更改昵称
 */
class PersonalEditActivity : BaseActivity() {


    /**
     * Callers start this screen and match its request codes through these getters. FROM is the
     * intent extra key, and FROM_REGISTER is the value meaning the screen was opened from
     * registration.
     */
    companion object {

        /**
         * 打开本页面来源
         * 0: 默认来源
         * 1: 注册页面跳转
         */
        private var FROM = "extra_from"
        private var FROM_REGISTER = 1

        /**
         * 拍摄照片请求码
         */
        private var cameraRequestCode: Int = 0x33

        fun getExtraFromKey() = FROM

        fun getFromRegister() = FROM_REGISTER

        fun getCameraRequestCode() = cameraRequestCode
    }

    /**
     * Filled from the launch intent, changed in place with the new nickname before a save, and
     * replaced when an album result triggers a reload. While it is null, saving does nothing.
     */
    var userInfo: UserInfo? = null
    var userService: IUserService? = null
        private set
    /**
     * Zero when the intent has no uid extra. Any value of zero or less blocks both saving and
     * reloading.
     */
    var uid: Long = 0
        private set
    /**
     * Defaults to 0. When it equals FROM_REGISTER, the back button is hidden and reports go to
     * LoginReporter instead of StatisticReporter.
     */
    var from: Int = 0
        private set

    var nameChanged = false        //昵称是否被修改过
    /**
     * Set to true only after the album screen returns RESULT_OK. It is reported as "1" or "0" when
     * the user saves.
     */
    var avatarChanged = false
        private set         // 头像是否是修改过
    /**
     * Holds the nickname as it was before the current save, so that nameChanged can be computed
     * from it.
     */
    var originalNickName: String = ""

    private var inputMethodManager: InputMethodManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noizz_personal_edit)
        // Must be read before initViews, which uses from to choose back-button visibility and
        // reporting.
        from = intent.getIntExtra(getExtraFromKey(), 0)
        initViews()
        registerKeyboardListener()
    }

    fun initViews() {
        backEntry.visibility = if (from == getFromRegister()) View.GONE else View.VISIBLE
        if (from == getFromRegister()) {
            LoginReporter.reportEditShown()
        }

        userService = ServiceManager.getInstance().getService(IUserService::class.java)
        uid = if (null != intent && intent.hasExtra(PersonalFragment.argKeys.uidKey())) {
            intent.getLongExtra(PersonalFragment.argKeys.uidKey(), 0)
        } else {
            0

        }

        userInfo = if (null != intent && intent.hasExtra(PersonalFragment.argKeys.userInfoKey()))
            intent.getSerializableExtra(PersonalFragment.argKeys.userInfoKey()) as UserInfo else {
            null
        }

        userInfo?.let {
            name.setText(it.nickName)
            // Prefers the HD URL. TextUtils.isEmpty treats null as empty, so a missing HD URL
            // falls back to avatarUrl.
            val url = if (!TextUtils.isEmpty(it.hdAvatarUrl)) it.hdAvatarUrl else it.avatarUrl
            ImageLoader2.loadImage(url, avatar, R.drawable.default_portrait)
            originalNickName = it.nickName
        }
        nameDelete.setOnClickListener{name.editableText.clear()}

        // The checks run in order: network, Save selected, non-empty name, usable state. Each
        // failure returns early, and only the first two show a toast.
        saveEntry.setOnClickListener {
            if(!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showToast("no network connection")
                return@setOnClickListener
            }

            // isSelected is true only while the name field has focus, set by the focus listener
            // below. After the field loses focus, tapping Save does nothing.
            if(saveEntry.isSelected) {
                val text = name.editableText
                if(text.isEmpty()) {
                    ToastUtils.showToast(getString(R.string.no_name_entered_enter_again))
                    return@setOnClickListener
                }
                // Returns without any feedback when the launch data was incomplete.
                if (uid <= 0 || userInfo == null || userService == null) {
                    return@setOnClickListener
                }
                // Re-reads the stored nickname just before overwriting it, so the comparison
                // further down reflects only this edit.
                originalNickName = userInfo!!.nickName
                userInfo!!.nickName = name.text.toString()
                // Runs the upload on an IO thread and delivers the result on the main thread, so
                // the success callback can update views and finish the screen.
                userService!!.uploadAvatar(userInfo!!,null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<UserInfoModel> {

                            override fun accept(iUserInfo: UserInfoModel) {
                                ToastUtils.showToast("Saved Successfully!")
                                name.clearFocus()
                                hideKeyboard()
                                finishWithResult()
                            }
                        }, SaveErrorHandler)

                // Computed right after subscribing, not on success, so the report reflects what
                // was sent even if the save fails. For example, "Ann" resubmitted unchanged gives
                // false and is reported as "0".
                nameChanged = TextUtils.equals(originalNickName, userInfo!!.nickName).not()
                // 数据上报
                if (from == getFromRegister()) {
                    LoginReporter.reportEditSaved(if (nameChanged) "1" else "0", if (avatarChanged) "1" else "0")
                } else {
                    StatisticReporter.report("60305",  "0006", if (nameChanged) "1" else "0",if (avatarChanged) "1" else "0")
                }
            }
        }

        backEntry.setOnClickListener {
            finishWithResult()
        }

        avatarEdit.setOnClickListener {
            AvatarChoosPhotoBottomDialog().show(supportFragmentManager, "AvatarChoosePhotoBottomDialog")
        }

        // The field's focus drives three things: cursor visibility, the clear button and whether
        // Save is selectable.
        name.onFocusChangeListener = View.OnFocusChangeListener{ v, hasFocus ->
            name.isCursorVisible = hasFocus
            nameDelete.visibility = if(hasFocus) View.VISIBLE else View.GONE
            saveEntry.isSelected = hasFocus    // 焦点在输入框时, Save 按钮可点击
        }
        name.filters = arrayOf<InputFilter>(LengthLimitFilter(30, null))
        // The focus listener is attached first, so this focus change shows the clear button and
        // makes Save selectable as soon as the screen opens.
        name.requestFocus()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    /**
     * Back always reports RESULT_OK, the same as the back button, even when nothing was saved.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Refreshes from the service after an avatar change and replaces userInfo with the result.
     * Only the avatar image is reloaded; the name field keeps its current text.
     */
    fun loadUserInfo() {
        if (uid <= 0 || userService == null) {
            return
        }
        userService!!.getUserInfoRx(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<UserInfoModel> {

                    override fun accept(iUserInfo: UserInfoModel) {
                        userInfo = iUserInfo as UserInfo
                        userInfo?.let {
                            val url = if (!TextUtils.isEmpty(it.hdAvatarUrl)) it.hdAvatarUrl else it.avatarUrl
                            ImageLoader2.load(url, avatar)
                        }
                    }
                }, LoadErrorHandler)
    }


    /**
     * Runs after a camera capture. It passes the same file path the camera wrote to, along with
     * the BITMAP_AFTER_TAKE_PHOTO flag, so the album screen can use the new photo.
     */
    private fun openAlbum() {
        val intent = Intent(this@PersonalEditActivity, AvatarChooseAlbumActivity::class.java)
        userInfo?.let {i ->
            intent.putExtra(PersonalFragment.argKeys.userInfoKey(), i as Serializable)
        }
        intent.putExtra(PersonalFragment.argKeys.uidKey(), uid)
        intent.putExtra("BITMAP_AFTER_TAKE_PHOTO", true)
        // Must match the file name used in openCamera, or the album screen would look for a
        // different file.
        intent.putExtra("IMAGE_PATH", BasicConfig.getAvatarSavePath() + "avatar_photo.png")
        startActivityForResult(intent, PersonalFragment.argKeys.albumRequestCode())
    }

    /**
     * Opens the album screen without the photo extras, so it starts from plain selection. Reports
     * key1 "3" with "1" for granted and "0" for denied.
     */
    fun requestAlbumPermission() {
        requestPermissions(object : BaseActivity.PermissionResultCallback {
            override fun onGranted() {
                val intent = Intent(this@PersonalEditActivity, AvatarChooseAlbumActivity::class.java)
                userInfo?.let { i ->
                    intent.putExtra(PersonalFragment.argKeys.userInfoKey(), i as Serializable)
                }
                intent.putExtra(PersonalFragment.argKeys.uidKey(), uid)
                startActivityForResult(intent, PersonalFragment.argKeys.albumRequestCode())
                reportClick("3", "1")
            }

            override fun onDenied() {
                reportClick("3", "0")
            }
        }, *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    /**
     * Camera launch needs camera and storage permissions. The result arrives in onActivityResult
     * under the camera request code.
     */
    fun openCamera() {
        requestPermissions(object : BaseActivity.PermissionResultCallback {
            override fun onGranted() {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Launches only if some app can handle the capture intent.
                if (intent.resolveActivity(packageManager) != null) {
                    var photoFile: File? = null
                    val avatarPath = BasicConfig.getAvatarSavePath()
                    // EXTRA_OUTPUT is added only when an avatar save path exists. It is a
                    // FileProvider URI, so the camera app can write to a file owned by this app.
                    if (null != avatarPath) {
                        photoFile = File(avatarPath + "avatar_photo.png")
                        val photoURI = FileProvider.getUriForFile(this@PersonalEditActivity, "com.duowan.supervideo.provider", photoFile)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    }
                    startActivityForResult(intent, Companion.getCameraRequestCode())
                }
                // Reported as granted even when no camera app was found and nothing was launched.
                reportClick("1", "1")
            }

            override fun onDenied() {
                reportClick("1", "0")
            }
        }, *arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
    }


    /**
     * A successful camera capture moves on to the album screen, and a successful album result
     * reloads the user and marks the avatar as changed. Any other code, or any result other than
     * RESULT_OK, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Companion.getCameraRequestCode() && resultCode == Activity.RESULT_OK) {
            openAlbum()
        } else if (requestCode == PersonalFragment.argKeys.albumRequestCode() && resultCode == Activity.RESULT_OK) {
            loadUserInfo()
            avatarChanged = true
        }
    }

    /**
     * The listener fires on every layout pass of the window, so the scroll is recomputed whenever
     * the keyboard opens or closes.
     */
    private fun registerKeyboardListener() {
        viewRoot.rootView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        adjustScrollForKeyboard()
                    }
                }
        )
    }

    /**
     * For example, take a root height of 2000 and a visible bottom of 1200: the keyboard height is
     * 800, which is above 500. With the anchor at y=1100 and a height of 200, its bottom is at
     * 1300, so the root scrolls by 100.
     */
    private fun adjustScrollForKeyboard() {
        val rect = Rect()
        viewRoot.getWindowVisibleDisplayFrame(rect)
        val keyboardHeight = viewRoot.rootView.height - rect.bottom

        // Gaps up to a quarter of the root height count as no keyboard and reset the scroll to the
        // top.
        if (keyboardHeight > viewRoot.rootView.height / 4) {
            val location = IntArray(2)
            scrollAnchor.getLocationInWindow(location)
            val bottomY = location[1] + scrollAnchor.height
            val scrollY = bottomY - rect.bottom
            // Scrolls only when the anchor is actually hidden behind the keyboard.
            if (scrollY > 0) {
                viewRoot.scrollTo(0, scrollY)
            }
        } else {
            viewRoot.scrollTo(0, 0)
        }
    }

    private fun hideKeyboard() {
        // Uses whichever view currently has focus and does nothing when no view has focus.
        currentFocus?.let {
            inputMethodManager?.hideSoftInputFromWindow(it.windowToken,0)
        }
    }

    /**
     * key1 identifies the flow ("1" for camera, "3" for album) and key2 the permission outcome
     * ("1" for granted, "0" for denied). Both are sent with the current account uid.
     */
    private fun reportClick(key1: String, key2: String) {
        val item = HashMap<String, String>()
        item.put("key1", key1)
        item.put("key2", key2)
        ModuleManager.getModule(HiidoReporter::class.java).reportEvent(AccountHelper.getUid(), "20801", "0002", item)
    }
}

/*
 * Shows the profile-confirmation screen where a user sets nickname, gender, birthday and avatar,
 * then saves them through EditProfileViewModel. onCreate gets the view model and fills it from the
 * intent extras before initViews copies those values into the views, so parseIntent has to run
 * first. After that, edits go straight into view-model fields, and the view model's LiveData drive
 * the birthday text, the avatar image, the loading dialog and the hand-off once saving is done. An
 * avatar change goes from PhotoChooseDialog to a PermissionUtil request, then to hasPermission,
 * which starts a cropped UPhoto capture whose result comes back through onActivityResult to the
 * view model.
 */
package com.dorvarex.callme.login.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.dialog.PhotoChooseDialog
import com.dorvarex.callme.login.util.ColorUtil
import com.dorvarex.callme.login.viewmodel.EditProfileViewModel
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.yy.simpleui.photo.UCrop
import com.yy.simpleui.photo.UPhoto
import com.yy.simpleui.timepicker.TimePickerView
import com.yy.simpleui.util.PermissionUtil

import java.io.File
import java.util.Calendar
import java.util.Random

import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.login_activity_confirm_userinfo.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.toast.ToastUtil

/**
 * Registered under this router path so other modules can open the screen by path.
 */
@Route(path = "/Login/ConfirmInfo")
class ConfirmInfoActivity : BaseActivity(), PhotoChooseDialog.OnClickListener, PermissionUtil.OnPermissionResult {
    /**
     * Assigned in onCreate before any other method reads it; touching it earlier throws because it
     * is lateinit.
     */
    private lateinit var viewModel: EditProfileViewModel
    /**
     * Stays null if initTimePicker2 throws, and the safe calls in the birthday click then do
     * nothing.
     */
    private var timePickerView: TimePickerView? = null
    /**
     * Time in milliseconds of the last back press that did not exit; 0 means there has been none
     * yet.
     */
    private var lastBackPressTime: Long = 0

    companion object {
        private val TAG = ConfirmInfoActivity::class.java.simpleName
    }

    private val mPhotoChooseDialog by lazy {
        PhotoChooseDialog()
    }

    /**
     * No locking is needed because it is only shown and dismissed from LiveData observers, which
     * run on the main thread.
     */
    private val loadingDialog by lazy(LazyThreadSafetyMode.NONE) {
        LoadingDialog.Builder()
                .text("")
                .canceledOnTouchOutside(true)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_confirm_userinfo)

        // Scoped to this activity, so the same view model is returned after a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(EditProfileViewModel::class.java)
        parseIntent(intent)

        initViews()
        observeViewModel()
        setListeners()
        // Lets hasPermission and noPermission reach this screen; onDestroy undoes it.
        PermissionUtil.getInstance().registerPermission(this)
    }

    private fun observeViewModel() {
        // Calendar.MONTH counts from zero, hence the +1; 5 March 1990 shows as "1990-3-5", with no
        // zero padding.
        viewModel.birthdayLiveData.observe(this, Observer {
            if (it != null) {
                val calendar = Calendar.getInstance()
                calendar.time = it
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH) + 1
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                et_birthday.text = String.format("%d-%d-%d", year, month, day)
            }
        })
        viewModel.avatarLiveData.observe(this, Observer {
            it?.let {
                GlideUtils.loadImage(iv_photo, it)
            }
        })

        val BooleanObserver = object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // The value is not acted on here.
            }
        }

        viewModel.nicknameValidLiveData.observe(this, BooleanObserver)
        // Once the profile is saved, the new user goes on to the anchor application.
        viewModel.savedLiveData.observe(this, Observer {
            // If the service lookup gives null, nothing is opened, but the screen still finishes.
            ServiceAxis.getService(IApplyAnchorService::class.java)?.toApplyAnchor(this, null, true)
            finish()
        })
        // True shows the loading dialog, false dismisses it, and null is ignored.
        viewModel.saveSuccessLiveData.observe(this, Observer {
            it?.let {
                if (it) {
                    loadingDialog.show(this)
                } else {
                    loadingDialog.dismiss()
                }
            }
        })
    }

    private fun initViews() {
        // Gender 0 activates male and every other value activates female; parseIntent has already
        // turned -1 into 0.
        if (viewModel.gender == 0) {
            tv_male.isActivated = true
        } else {
            tv_female.isActivated = true
        }
        // EditText text takes an Editable, so the plain string is wrapped.
        et_nickname.text = SpannableStringBuilder(viewModel.nickName)
        // Placeholder text until birthdayLiveData emits and the observer overwrites it.
        et_birthday.text = viewModel.defaultBirthday
        initTimePicker2()
    }

    private fun setListeners() {
        tv_jump_home.setOnClickListener {
            KLog.info(TAG, "initView() tv_jump_home")
            // Reads the view-model copy, which the TextWatcher below keeps in step with the field.
            if (viewModel.nickName.length == 0) {
                ToastUtil.show(R.string.login_nickname_is_null)
                return@setOnClickListener
            }

            // parseIntent sets a non-empty value in both of its branches, so this trips only if
            // the value is cleared later.
            if (viewModel.avatarLiveData.value.isNullOrEmpty()) {
                ToastUtil.show(R.string.login_photo_tip)
                return@setOnClickListener
            }

            // Progress and completion come back through saveSuccessLiveData and savedLiveData.
            viewModel.saveProfile()
        }

        // The two tabs act as a radio pair: each click activates one tab, clears the other and
        // writes 0 or 1.
        tv_male.setOnClickListener {
            tv_male.isActivated = true
            tv_female.isActivated = false
            viewModel.gender = 0
        }
        tv_female.setOnClickListener {
            tv_male.isActivated = false
            tv_female.isActivated = true
            viewModel.gender = 1
        }

        // Choosing camera or album calls takePhoto or takeAlbum on this activity.
        iv_photo.setOnClickListener {
            mPhotoChooseDialog.showDialog(this@ConfirmInfoActivity)
            mPhotoChooseDialog.setListener(this@ConfirmInfoActivity)
        }

        et_birthday.setOnClickListener {
            // Resyncs the picker so it opens on the currently held birthday, not the one it was
            // built with.
            timePickerView?.setDate(viewModel.birthdayCalendar)
            timePickerView?.show()
        }

        et_nickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // No length cap here, unlike the 16-character cut in parseIntent.
                viewModel.nickName = s.toString()
                // Emptying the field disables the continue button; a null Editable leaves it
                // enabled.
                tv_jump_home.isEnabled = s == null || s.isNotEmpty()
            }
        })

        // A checked box turns editable off.
        cb_age.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.editable = !isChecked
        }
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker2() {
        // A failure is only logged, leaving timePickerView null while the rest of the screen still
        // works.
        try {
            // Must run before the builder reads birthdayCalendar.
            viewModel.initBirthday()

            // The picker range runs from 1 January 1900 (month 0 is January) to the current
            // moment.
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()

            //即可以以此来规定起始和结束日期跨度
            startDate.set(1900, 0, 1)

            //时间选择器
            val builder = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, view -> viewModel.updateBirthday(date); KLog.error(TAG, "initTimePicker() $date and view is: $view") })
                    //年月日时分秒 的显示与否
                    .setType(booleanArrayOf(true, true, true, false, false, false)) //年-月-日 时-分 秒
                    .setCancelText(getString(R.string.cancel))//取消按钮文字
                    .setSubmitText(getString(R.string.login_timetiker_submit))//确认按钮文字
                    .setContentSize(18)//滚轮文字大小
                    .setTitleSize(16)//标题文字大小
                    .setSubCalSize(14)
                    .setTitleText(getString(R.string.login_timetiker_title))//标题文字
                    .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true)//是否循环滚动

                    .setTitleColor(ColorUtil.getColor(R.color.login_1_0text_color))//标题文字颜色
                    .setSubmitColor(ColorUtil.getColor(R.color.login_standard_color))//确定按钮文字颜色
                    .setCancelColor(ColorUtil.getColor(R.color.login_cancel_text))//取消按钮文字颜色

                    .setTitleBgColor(-0x1)//标题背景颜色
                    .setBgColor(-0x1)//滚轮背景颜色

            // A confirmed date goes to updateBirthday.
            timePickerView = builder.setDate(viewModel.birthdayCalendar)
                    .setRangDate(startDate, endDate)
                    .setLabel("", "", "", "", "", "")

                    .isCenterLabel(false) //是否只显示中间选中项的label文字
                    .isDialog(false)//是否显示为对话框样式
                    .setIsOversea(true)
                    .build()

        } catch (t: Exception) {
            KLog.error(TAG, "initTimePicker fail", t)
        }

    }

    private fun parseIntent(intent: Intent) {
        // Missing extras fall back to uid 0 and gender 0.
        viewModel.uid = intent.getLongExtra("uid", 0)
        viewModel.gender = intent.getIntExtra("gender", 0)
        // The extra stored under "phoneNumber" is put into photoPath, or an empty string when it
        // is absent.
        viewModel.photoPath = intent.getStringExtra("phoneNumber") ?: ""
        viewModel.nickName = intent.getStringExtra("nickname") ?: ""
        val avatarUrl = intent.getStringExtra("headUrl")
        // nextInt(99999) gives 0 to 99998, so a draw of 4213 yields "GirGirer4213", short enough
        // to skip the cut below.
        if (viewModel.nickName.isEmpty()) {
            val random = Random()
            val name = random.nextInt(99999)
            viewModel.nickName = "GirGirer$name"
        }
        // A 20-character name keeps its first 16 UTF-16 chars, indexes 0 to 15.
        if (viewModel.nickName.length > 16) {
            viewModel.nickName = viewModel.nickName.substring(0, 16)
        }
        //性别为未知时，默认为男
        if (viewModel.gender == -1) {
            viewModel.gender = 0
        }

        // A given URL is both published for the avatar observer and downloaded to a local file.
        if (!avatarUrl.isNullOrEmpty()) {
            viewModel.avatarLiveData.value = avatarUrl
            loadHeadImage(avatarUrl)
        } else {
            // Without a head URL, a fixed default image address is used, which also satisfies the
            // avatar check on save.
            viewModel.avatarLiveData.value = "http://images.example/common/admin/photo18662778904627034.png"
        }
    }

    private fun loadHeadImage(url: String) {
        // On failure only the image view falls back; handlePhotoPath is not called and
        // avatarLiveData keeps the given URL.
        GlideUtils.downloadImage(this, url, object : GlideUtils.IImageCallBack<File> {
            override fun onLoadFailed() {
                GlideUtils.loadImage(iv_photo, "http://images.example/common/admin/photo18662778904627034.png")
            }

            override fun onLoadSucceeded(file: File) {
                GlideUtils.loadImage(iv_photo, file.absolutePath)
                // Passes the local copy's path to the view model.
                viewModel.handlePhotoPath(file.absolutePath)
            }
        })
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started from this screen are passed to the view model with this
        // activity as context.
        viewModel.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun takePhoto() {
        // Request code 0 marks the camera path in hasPermission.
        PermissionUtil.getInstance().requestPermission(this,
                0, true,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun takeAlbum() {
        // Request code 1 marks the album path and asks for storage permissions only.
        PermissionUtil.getInstance().requestPermission(this,
                1, true,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Both paths crop to a 1:1 square with up to 5x zoom; any other request code starts nothing.
     */
    override fun hasPermission(requestCode: Int) {
        val options = UCrop.Options()
        options.withAspectRatio(1f, 1f)
        options.setMaxScaleMultiplier(5f)
        options.setRetakeEnable(false)
        options.setLeftText(getString(R.string.cancel))
        options.setLeftTextColor(ColorUtil.getColor(R.color.login_cancel_text))
        options.setLeftTextSize(16)
        options.setRightText(getString(R.string.login_crop_usephoto))
        options.setRightTextColor(ColorUtil.getColor(R.color.login_standard_color))
        options.setRightTextSize(16)
        options.setBottomBackGround(ColorUtil.getColor(R.color.login_cancel_bg))
        if (requestCode == 0) {
            UPhoto.of()
                    .withCropEnable(true)
                    .withCropOptions(options)//裁剪的事后，设置裁剪相关的参数
                    .takePhoto(this@ConfirmInfoActivity)
        } else if (requestCode == 1) {
            UPhoto.of()
                    .withCropEnable(true)
                    .withCropOptions(options)
                    .pickFromAblum(this@ConfirmInfoActivity)
        }
    }

    /**
     * A denied permission does nothing.
     */
    override fun noPermission(requestCode: Int, goSetting: Boolean) {

    }

    override fun onBackPressed() {
        exitOnBackPress()
    }

    private fun exitOnBackPress() {
        val current = System.currentTimeMillis()

        // A press at 10000 ms stores the time; one at 11500 ms is 1500 ms later and exits, while
        // one at 12500 ms would show the toast and store 12500 instead.
        if (lastBackPressTime > 0 && current - lastBackPressTime <= 2_000) {
            // Closes the task's activities and clears Glide's memory cache before the process is
            // ended.
            finishAffinity()
            GlideUtils.clearMemoryCache(this)
            exitProcess(0)
        } else {
            lastBackPressTime = current
            Toast.makeText(applicationContext,
                    R.string.home_exit_the_application,
                    Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        PermissionUtil.getInstance().unRegisterPermission(this)
    }

}

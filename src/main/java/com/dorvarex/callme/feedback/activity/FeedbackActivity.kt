/*
 * Collects a feedback report (a chosen category, a message of up to 200 characters, an optional
 * email and up to three picked images) and hands it to a feedback log service, with a separate
 * button that opens a customer service web page. The launcher passes an int category through the
 * intent, initViews maps it to one of the category views, and onClick dispatches every tap by view
 * id. Picked image paths come back through onActivityResult into photoPaths, and refreshPhotoViews
 * mirrors that list onto three fixed PhotoSlot views. submitFeedback shows a loading dialog and
 * builds a CustomFeedbackData whose status listener hides the dialog and finishes on completion;
 * onDestroy detaches that listener.
 */
package com.dorvarex.callme.feedback.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvarex.callme.feedback.CustomFeedbackData
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.feedback.R
import com.dorvarex.callme.feedback.model.PhotoSlot
import com.dorvarex.callme.feedback.photopick.PhotoPicker
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.DirectionUtil
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.webview.api.IWebViewService

import java.util.Locale

import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 * 意见反馈.
 */
class FeedbackActivity : BaseActivity(), View.OnClickListener {
    companion object FeedbackLauncher {
        /**
         * The type value picks the preselected category in initViews: 0 error, 1 suggestion, 2
         * recharge, 4 others; any other value leaves no category selected.
         */
        fun launch(activity: Activity, type: Int) {
            val intent = Intent(activity, FeedbackActivity::class.java).apply {
                putExtra("TYPE_FEEDBACK", type)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Kept so selectFeedbackType can clear the previous highlight; its text, not selectedType, is
     * what submitFeedback puts into the content.
     */
    private var selectedTypeView: TextView? = null   //被选中控件
    private var selectedType: String? = null  //选中的反馈类型
    private var loadingDialog: LoadingDialog? = null
    /**
     * Held as a field so onDestroy can detach the status listener once the activity is gone.
     */
    private var feedbackData: CustomFeedbackData? = null

    /**
     * The %d is filled with the auth id when logged in, otherwise with 0.
     */
    private val customerServiceUrlFormat = "https://support.example/app/im.html?ft=app&appid=YOUR_APP_ID&&client=android&uid=%d&ticket="
    private val maxTextLength = 200   //最大输入长度
    private val maxPhotoCount = 3   //最大图片数量
    /**
     * 5242880 is 5 × 1024 × 1024 bytes, passed to the picker as its size limit.
     */
    private val maxPhotoSize = 5242880   //5MB

    /**
     * Filled with exactly three slots in initPhotoViews; slot i shows photoPaths[i], and addPhotos
     * keeps photoPaths from growing past maxPhotoCount.
     */
    private val photoSlots = arrayListOf<PhotoSlot>()
    private val photoPaths = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity_feedback)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener(this)
        // Both inputs align text to the reading direction, right in RTL layouts and left
        // otherwise.
        if (DirectionUtil.isRtl()) {
            findViewById<EditText>(R.id.et_feedback_msg).setGravity(Gravity.TOP or Gravity.RIGHT)
            findViewById<EditText>(R.id.et_email).setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        } else {
            findViewById<EditText>(R.id.et_feedback_msg).setGravity(Gravity.TOP or Gravity.LEFT)
            findViewById<EditText>(R.id.et_email).setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
        }
        //默认选中技术问题
        findViewById<TextView>(R.id.tv_feedback_type_error).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback_type_suggestion).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback_type_recharge).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_feedback_type_others).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_custumer_service).setOnClickListener(this)

        // A missing extra reads as 0, so the error category is selected by default.
        val type = intent.getIntExtra("TYPE_FEEDBACK", 0)
        when(type) {
            0 -> selectFeedbackType(findViewById(R.id.tv_feedback_type_error))
            1 -> selectFeedbackType(findViewById(R.id.tv_feedback_type_suggestion))
            2 -> selectFeedbackType(findViewById(R.id.tv_feedback_type_recharge))
            4 -> selectFeedbackType(findViewById(R.id.tv_feedback_type_others))
            else -> {}
        }
        findViewById<EditText>(R.id.et_feedback_msg)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    // When updateCharCount truncates with setText, this watcher fires again with
                    // the shortened text, and that nested pass redraws the counter at 200.
                    override fun afterTextChanged(editable: Editable) {
                        updateCharCount()
                        updateSubmitButton()
                    }
                })
        //自动获得焦点
        findViewById<EditText>(R.id.et_email).apply {
            isFocusable = true
            isCursorVisible = true
            isFocusableInTouchMode = true
        }
        // The email field takes focus first and the message field requests it right after, so the
        // message field ends up focused.
        findViewById<EditText>(R.id.et_email).requestFocus()

        findViewById<EditText>(R.id.et_feedback_msg).apply {
            isFocusable = true
            isCursorVisible = true
            isFocusableInTouchMode = true
        }
        findViewById<EditText>(R.id.et_feedback_msg).requestFocus()

        updateCharCount()
        initPhotoViews()

        // Starts disabled because the message is empty; the text watcher enables it once any
        // character is typed.
        findViewById<TextView>(R.id.tv_submit).isEnabled = false
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

    }

    private fun initPhotoViews() {
        findViewById<RelativeLayout>(R.id.layout_add).setOnClickListener(this)

        photoSlots.add(PhotoSlot(findViewById(R.id.layout_photo0), findViewById(R.id.img_photo0)))
        photoSlots.add(PhotoSlot(findViewById(R.id.layout_photo1), findViewById(R.id.img_photo1)))
        photoSlots.add(PhotoSlot(findViewById(R.id.layout_photo2), findViewById(R.id.img_photo2)))

        findViewById<ImageView>(R.id.img_delete0).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete1).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_delete2).setOnClickListener(this)
    }

    /**
     * 设置字数.
     */
    private fun updateCharCount() {
        val length = findViewById<EditText>(R.id.et_feedback_msg).text.toString().length
        if (length > maxTextLength) {
            // Example: pasting text that makes 230 characters keeps the first 200 and puts the
            // cursor at the end; the counter is refreshed by the nested watcher call, not in this
            // branch.
            findViewById<EditText>(R.id.et_feedback_msg).setText(findViewById<EditText>(R.id.et_feedback_msg).text.subSequence(0, maxTextLength))
            findViewById<EditText>(R.id.et_feedback_msg).setSelection(maxTextLength)
        } else {
            // Renders text such as "57/200", with the current count in its own color.
            val text = "<font color=\"" + "#1d1d1d" + "\">$length</font>/$maxTextLength"
            findViewById<TextView>(R.id.feedbback_char_count).text = Html.fromHtml(text)
        }
    }

    /**
     *更新提交按钮可用状态.
     */
    private fun updateSubmitButton() {
        val length = findViewById<EditText>(R.id.et_feedback_msg).text.toString().length
        // Only emptiness is checked, so a message of spaces still enables the button.
        findViewById<TextView>(R.id.tv_submit).isEnabled = length != 0
    }

    private fun selectFeedbackType(it: TextView) {
        selectedTypeView?.let { typeView ->
            typeView.isSelected = false
        }
        selectedTypeView = it
        it.isSelected = true
        selectedType = it.text.toString()
        // The hint is reset to the same description on every category change.
        findViewById<EditText>(R.id.et_feedback_msg)
                .hint = getString(R.string.me_feedback_des)
    }

    private fun openPhotoPicker() {
        // Remaining capacity, e.g. with one photo already added the picker is allowed 2 more.
        val maxLimitCount = maxPhotoCount - photoPaths.size
        // 2010: 选图请求码
        PhotoPicker.pick(this, null, 2010, 3,
                1, arrayListOf(), maxLimitCount, maxPhotoSize)
    }

    private fun addPhotos(paths: List<String>?) {
        paths?.let {
            // All or nothing: a batch that would pass three photos is dropped whole, e.g. 2
            // existing plus 2 picked adds none.
            if (it.size + photoPaths.size <= maxPhotoCount) {
                photoPaths.addAll(it)
                refreshPhotoViews()
            }
        }
    }

    private fun removePhoto(position: Int) {
        // Later paths shift down one index, and refreshPhotoViews rebinds every slot to match.
        photoPaths.removeAt(position)
        refreshPhotoViews()
    }

    private fun refreshPhotoViews() {
        // Slots past the end of photoPaths are hidden and their image cleared with resource 0.
        for( i in 0 until photoSlots.size) {
            if(photoPaths.size > i) {
                photoSlots[i].layout.visibility = View.VISIBLE
                GlideUtils.loadImageSimple(photoSlots[i].imageView, photoPaths[i])
            } else {
                photoSlots[i].layout.visibility = View.GONE
                photoSlots[i].imageView.setImageResource(0)
            }
        }
        val btnAdd = findViewById<RelativeLayout>(R.id.layout_add)
        // The add button disappears only when all three slots are filled.
        if (photoPaths.size == photoSlots.size) {
            btnAdd.visibility = View.GONE
        } else {
            btnAdd.visibility = View.VISIBLE
        }
    }

    // 选图、裁剪及预览返回
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 2010 matches the request code used by openPhotoPicker; 2010 and 2011 read the same
        // string array extra, 3000 reads a string list extra, and a non-OK result or null data is
        // ignored.
        when(requestCode) {
            2011 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addPhotos(data.getStringArrayExtra("portrait_clip_key")?.toList())
                }
            }
            2010 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val portraitPicList = data.getStringArrayExtra("portrait_clip_key")?.toList()
                    addPhotos(portraitPicList)
                }
            }
            3000 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val previewList = data.getStringArrayListExtra("result_preview_photos")
                    addPhotos(previewList)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_back -> finish()
            R.id.tv_feedback_type_error, R.id.tv_feedback_type_suggestion,
            R.id.tv_feedback_type_recharge, R.id.tv_feedback_type_others -> selectFeedbackType(v as TextView)
            R.id.layout_add, R.id.img_add -> openPhotoPicker()
            R.id.img_delete0 -> removePhoto(0)
            R.id.img_delete1 -> removePhoto(1)
            R.id.img_delete2 -> removePhoto(2)
            R.id.tv_submit -> submitFeedback()
            R.id.tv_custumer_service -> openCustomerService()
        }
    }

    private fun openCustomerService() {
        val url: String
        try{
            // Locale.ENGLISH keeps the formatted uid in ASCII digits whatever the device locale;
            // logged-out users get 0.
            url = if(AuthModel.isLogin()) {
                String.format(Locale.ENGLISH, customerServiceUrlFormat, getAuthId())
            } else {
                String.format(Locale.ENGLISH, customerServiceUrlFormat, 0)
            }
            KLog.info("FeedbackActivity", "openCustumerServiceWebView , url = $url")
            // Any exception from formatting or service lookup is logged and swallowed, so the tap
            // then does nothing visible.
            ServiceAxis.getService(IWebViewService::class.java)?.toJSSupportedWebView(this, url)
        } catch ( e: Exception) {
            KLog.info("FeedbackActivity", "openCustumerServiceWebView error !")
        }
    }

    /**
     * 提交反馈信息
     */
    private fun submitFeedback() {
        // The network check comes first, so no loading dialog appears when offline.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.feedback_no_network_tip)
            return
        }
        val reason = findViewById<EditText>(R.id.et_feedback_msg).text.toString()
        // 提示无内容
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(R.string.feedback_no_msg_tip)
            return
        }

        showLoading()
        // With no category selected the type is empty and the content becomes "##" followed by the
        // message.
        val type = this.selectedTypeView?.text?.toString() ?: ""
        val hdid = ServiceAxis.AxisServices.getService(IHiido::class.java)?.getHdid() ?: ""
        val feedbackStatusListener = object : CustomFeedbackData.FeedbackStatusListener {
            override fun onComplete() {
                KLog.info("FeedbackActivity", "upload log success")
                ToastUtil.show(R.string.feedback_submit_tip)
                hideLoading()
                this@FeedbackActivity.finish()
            }

            override fun onFailure(failReason: CustomFeedbackData.FeedbackStatusListener.FailReason) {
                hideLoading()
                ToastUtil.show(R.string.common_fail)
                hideLoading()
                KLog.info("FeedbackActivity", "upload log fail" + failReason)
            }

            override fun onProgressChange(progress: Int) {
                KLog.info("FeedbackActivity", "upload log progress:$progress")
            }
        }
        // Content is built as "#type#reason", e.g. "#Suggestion#Screen goes black"; the email may
        // be empty.
        feedbackData = CustomFeedbackData.FeedbackBuilder("your-feedback-product-id", AuthModel.getUid(), "#$type#$reason")
                .imagePaths(photoPaths)
                .hdid(hdid)
                .email(findViewById<EditText>(R.id.et_email).text.toString())
                .extra("")
                .code("0")
                .statusListener(feedbackStatusListener)
                .build()
        // feedbackData was assigned on the line above, so the non-null assertion holds; the toast
        // right after is shown regardless of the listener's later result.
        ServiceAxis.AxisServices.getService(IFeedbackLogService::class.java)?.feedback(feedbackData!!)
        ToastUtil.show(R.string.feedback_1)
    }

    fun showLoading() {
        KLog.debug("FeedbackActivity", "showLoadingDialog")
        try {
            // No dialog is attached to a window that is being torn down; the dialog is built
            // lazily and reused until hideLoading clears it.
            if (isDestroyed || isFinishing) return
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.Builder()
                        .text(getString(R.string.loading))
                        .canceledOnTouchOutside(true).build()
            }
            // Skipping when already visible keeps repeated calls from showing it twice.
            if (loadingDialog?.getDialog()?.isShowing != true) {
                loadingDialog?.show(this)
            }
        }catch (t : Throwable){
            KLog.info("FeedbackActivity", "show loading false")
        }

    }

    fun hideLoading() {
        try {
            KLog.debug("FeedbackActivity", "hideLoading")
            if (loadingDialog?.getDialog()?.isShowing == true) {
                loadingDialog?.dismiss()
            }
        }catch (t : Throwable){
            KLog.info("FeedbackActivity", "hide loading false")
        }
        // Cleared even if dismiss threw, so the next showLoading builds a fresh dialog.
        loadingDialog = null
    }

    /**
     * Every exit path, including the back button and the onComplete callback, dismisses the dialog
     * and keyboard before the activity closes.
     */
    override fun finish() {
        hideLoading()
        hideKeyboard()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the listener keeps late upload callbacks from showing toasts or calling finish
        // on a destroyed activity.
        feedbackData?.setStatusListener(null)
    }

    private fun hideKeyboard() {
        val mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null when the decor view has not been created yet, and then there
        // is no keyboard to hide.
        val localView = window.peekDecorView()
        if (localView != null) {
            mInputMethodManager.hideSoftInputFromWindow(localView.windowToken, 0)
        }
    }
}

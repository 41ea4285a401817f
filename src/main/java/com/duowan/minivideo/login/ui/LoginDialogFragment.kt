/*
 * Shows a centered login dialog offering phone, Facebook and Google sign-in, with a title hint
 * picked from a string array and a privacy line holding two tappable links. An integer "from"
 * value arrives through the arguments bundle; it selects the hint, is passed to the reporter and
 * is forwarded to the phone login screen. Third-party logins run through a fragment-scoped view
 * model whose LiveData events drive a loading dialog, toasts and dismissal. A bus event binder is
 * bound when the view is created and unbound when it is destroyed. A companion flag shared by
 * every instance stops a second dialog from being shown while one is already up.
 */
package com.duowan.minivideo.login.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.duowan.baseapi.service.navigation.INavigationService
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.user.UserEvent
import com.duowan.basesdk.capture.CaptureTimeHelper
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.service.ServiceManager
import com.duowan.baseui.basecomponent.BusEventBinder
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.utils.ToastUtils
import com.duowan.login.R
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.minivideo.login.viewmodel.LoginViewModelFactory
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel
import com.duowan.minivideo.login.viewmodel.ThirdPartyLoginViewModel
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.log.MLog
import com.yy.socialplatform.SocialPlatformManager

/**
 * the dialog of login
 */
class LoginDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Caches findView lookups by id. A null result is stored but looked up again next time, and
     * the cache is cleared in onDestroyView so views from a destroyed layout are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null
    // the text of title
    private var hintText: String? = null
    // the event bind
    private var eventBinder: EventBinder<LoginDialogFragment>? = null
    // viewmodel of thirdParty login
    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel
    /**
     * Holds at most one loading dialog; showLoadingDialog hides any existing one before building a
     * new one.
     */
    private var loadingDialog: ProgressLoadingDialog? = null
    /**
     * One timestamp shared by all four buttons, so a tap on any of them blocks every button for
     * 600 ms.
     */
    private var lastClickTime: Long = 0
    // which function to jump to login
    private var mFrom = 0

    /**
     * setup the from
     *
     */
    override fun setArguments(args: Bundle?) {
        // Reading right after storing the bundle sets mFrom and hintText as soon as newInstance
        // assigns arguments, before onCreate runs.
        super.setArguments(args)
        readArguments()
    }

    /**
     * read the argument from bundle
     *
     */
    private fun readArguments() {
        val bundle = arguments
        // A missing bundle or missing key both give 0.
        mFrom = bundle?.getInt(keyFrom) ?: 0
        val tips = BasicConfig.getInstance().appContext.resources.getStringArray(R.array.login_guide_tips)
        val tipsSize = tips.size
        // Out-of-range values fall back to the first tip; for example, with three tips and mFrom =
        // 5, or mFrom = -1, tips[0] is used.
        hintText = if (mFrom in 0 until tipsSize) tips[mFrom] else tips[0]
        LoginReporter.setFrom(mFrom)
        MLog.info(TAG, "LoginDialog From: $mFrom")
    }

    /**
     * create the dialog
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        // The same bundle yields the same values again, but LoginReporter.setFrom and the log line
        // run a second time.
        readArguments()
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    /**
     * create the view of dialog
     *
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(false)
        // This runs before the dialog's content is set, because a window feature has to be
        // requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = inflater.inflate(R.layout.dialog_login, container, false)
        // The dialog already exists here because DialogFragment creates it before the view is
        // inflated, so the non-null assertion holds in the normal dialog flow.
        val window: Window = dialog.window!!
        window.setBackgroundDrawableResource(R.color.black_transparent_with_40)
        window.decorView.setPadding(0, 0, 0, 0)
        val wl = window.attributes

        wl.gravity = Gravity.CENTER
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wl

        return view
    }

    /**
     * View has been created and is ready to interact
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The binder is created once and reused. It is bound on every view creation and unbound in
        // onDestroyView, so onUserEvent is received only while a view exists.
        if (eventBinder == null) {
            eventBinder = BusEventBinder<LoginDialogFragment>()
        }
        eventBinder?.bindEvent(this)

        super.onViewCreated(view, savedInstanceState)
        // initView depends on findView, which reads the fragment's view, so it has to run after
        // the view is attached. setupViewModels then wires the buttons' login handler.
        initView()
        setupViewModels()
    }

    /**
     * activity result
     *
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Third-party login is started with this fragment as host, so its activity result
            // comes back here and must be forwarded for the login to finish. Any throwable becomes
            // a failure toast instead of a crash.
            SocialPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data)
        } catch (ignored: Throwable) {
            ToastUtils.showToast(R.string.login_failed)
            MLog.error(TAG, "Login Failed", ignored)
        }
    }

    /**
     * prepare viewmodels
     */
    private fun setupViewModels() {
        // Both view models are scoped to this fragment. The phone one is used only to preload area
        // icons; the third-party one is kept for onClick and observed for the life of this
        // fragment.
        val viewModelFactory = LoginViewModelFactory()

        val providers = ViewModelProviders.of(this, viewModelFactory)

        val phoneLoginViewModel = providers.get(PhoneLoginWithViewModel::class.java)
        phoneLoginViewModel.preloadAreaIcons()

        thirdPartyLoginViewModel = providers.get(ThirdPartyLoginViewModel::class.java)
        thirdPartyLoginViewModel.eventLiveData.observe(this, Observer { onLoginEvent(it) })
    }

    /**
     * Maps event states to UI: 6 shows loading, 3 or 5 toast the message and hide loading, 4 hides
     * loading, dismisses and toasts, and 1 or any other value does nothing. Null events are
     * ignored.
     */
    private fun onLoginEvent(event: LoginEvent?) {
        if (event == null) return
        when {
            event.state == 1L -> {
            }
            event.state == 6L -> {
                showLoadingDialog()
            }
            event.state == 5L || event.state == 3L -> {
                ToastUtils.showToast(event.message)
                hideLoadingDialog()
            }
            event.state == 4L -> {
                hideLoadingDialog()
                dismissAllowingStateLoss()
                ToastUtils.showToast(event.message)
            }
        }
    }

    /**
     * the dialog has been created
     *
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Without a dialog, onGetLayoutInflater gives DialogFragment the chance to create one
        // before super attaches the view to it.
        if (dialog == null) {
            onGetLayoutInflater(savedInstanceState)
        }
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * the dialog has been dismissed
     *
     */
    override fun onDismiss(dialog: DialogInterface?) {
        // Clearing the shared flag lets a later showLoginDialog call show the dialog again.
        isShowing = false
        // A dismissal without a logged-in account counts as a cancel, including one caused by the
        // close button.
        if (!AccountHelper.isLogin()) {
            LoginReporter.reportCancel()
        }
        super.onDismiss(dialog)
    }

    /**
     * show dialog login
     *
     */
    fun showLoginDialog(fragmentActivity: FragmentActivity) {
        // The flag is companion-level, so this guard applies across all instances and not only to
        // this one.
        if (isShowing) {
            return
        }
        try {
            // The flag is set before show so that a call made while showing is under way returns
            // early. It is reset if show throws.
            isShowing = true
            show(fragmentActivity.supportFragmentManager, "login_account")
            LoginReporter.reportShow()
        } catch (e: Exception) {
            isShowing = false
            MLog.error(TAG, "loading dialog show failed:$e")
        }

    }

    /**
     * init the view of login dialog
     *
     */
    private fun initView() {
        (findView(R.id.login_mobile) as TextView).setOnClickListener(this)
        (findView(R.id.login_facebook) as TextView).setOnClickListener(this)
        (findView(R.id.login_google) as TextView).setOnClickListener(this)
        (findView(R.id.login_close) as ImageView).setOnClickListener(this)
        (findView(R.id.tv_login_hint) as TextView).text = hintText

        (findView(R.id.login_user_privacy_agreement) as TextView).linksClickable = true
        (findView(R.id.login_user_privacy_agreement) as TextView).isClickable = true
        (findView(R.id.login_user_privacy_agreement) as TextView).text = buildPrivacyText()
        (findView(R.id.login_user_privacy_agreement) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * show loading
     *
     */
    private fun showLoadingDialog() {
        // Hiding the old dialog first means that repeated state-6 events never stack up loading
        // dialogs.
        if (loadingDialog != null) {
            loadingDialog!!.hide()
            loadingDialog = null
        }

        val builder = ProgressLoadingDialog.Builder()
        // Sizes are given in dp and converted to pixels with the app context.
        loadingDialog = builder.width(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogWidthDp))
                .height(DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogHeightDp))
                .text(getString(R.string.logining))
                .indeterminate(true)
                .canceledOnTouchOutside(false)
                .build()
        loadingDialog!!.show(this, "login_AuthorizingDialog")
    }

    /**
     * dismiss loading
     *
     */
    private fun hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.hide()
            loadingDialog = null
        }
    }

    /**
     * build the text
     *
     */
    private fun buildPrivacyText(): CharSequence {
        val context = BasicConfig.getInstance().appContext
        val source = context.getString(R.string.login_and_agree_user_privacy_agreement)
        // The source string holds "#1#" and "#2#" markers, which are replaced by styled, clickable
        // link text. A missing marker leaves that link out and keeps the rest of the text.
        val builder = SpannableStringBuilder(source)
        val user = SpannableStringBuilder(context.getString(R.string.user_agreement))

        val color = Color.rgb(0x00, 0xd1, 0x77)
        // User Agreement : Rule & Protocol
        user.setSpan(object : ClickableSpan() {
            // Opens the agreement page through the navigation service, with the device locale
            // appended as the lang query parameter.
            override fun onClick(widget: View?) {
                LoginReporter.reportAgreementClick()
                val url = "https://www.videoapp.example/article/agreememt?lang=${DeviceUtils.getLocaleStringForWeb()}"
                ServiceManager.getInstance().getService(INavigationService::class.java).openUrl(activity, url)
            }

            // Draws the link in the shared color with no underline, overriding ClickableSpan's
            // default link styling.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.color = color
                ds?.isUnderlineText = false
            }
        }, 0, user.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        user.setSpan(ForegroundColorSpan(color), 0, user.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val placeHolder = "#1#"
        val index = builder.indexOf(placeHolder)
        if (index >= 0) {
            // Replacing with a SpannableStringBuilder carries its spans into the builder, so the
            // inserted text stays clickable and colored.
            builder.replace(index, index + placeHolder.length, user)
        }

        // User Agreement : Privacy Agreement
        val privacy = SpannableStringBuilder(context.getString(R.string.privacy_agreement))
        // The second link follows the same pattern but opens the policy page and has no extra
        // ForegroundColorSpan; its color comes only from updateDrawState.
        privacy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View?) {
                LoginReporter.reportAgreementClick()
                val url = "https://www.videoapp.example/article/policy?lang=${DeviceUtils.getLocaleStringForWeb()}"
                ServiceManager.getInstance().getService(INavigationService::class.java).openUrl(activity, url)
            }

            override fun updateDrawState(ds: TextPaint?) {
                ds?.color = color
                ds?.isUnderlineText = false
            }
        }, 0, privacy.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val hPlaceHolder = "#2#"
        val hIndex = builder.indexOf(hPlaceHolder)
        if (hIndex >= 0) {
            builder.replace(hIndex, hIndex + hPlaceHolder.length, privacy)
        }

        return builder as CharSequence
    }

    /**
     * click the button
     *
     */
    override fun onClick(view: View) {
        // Debounce example: taps at 1000 ms and 1400 ms give a tick of 400, so the second tap is
        // dropped and lastClickTime stays 1000. A tap at 1700 ms passes. Because lastClickTime
        // starts at 0, the first tap always passes.
        val id = view.id
        val time = System.currentTimeMillis()
        val tick = time - lastClickTime
        if (tick < 600) {
            return
        }
        lastClickTime = time
        when {
            id == R.id.login_mobile -> {
                val intent = Intent(activity, PhoneLoginActivity::class.java)
                // Forwards the entry point so the phone login screen receives the same "from"
                // value.
                intent.putExtra(PhoneLoginActivity.EXTRA_KEY_FROM, mFrom)
                startActivity(intent)
                LoginReporter.reportLogin(PlatformDef.Phone)
            }
            id == R.id.login_facebook -> {
                MLog.info(TAG, "ThirdLogin Facebook clicked")
                thirdPartyLoginViewModel.startLogin(PlatformDef.Facebook, this)
                LoginReporter.reportLogin(PlatformDef.Facebook)
            }
            id == R.id.login_google -> {
                MLog.info(TAG, "ThirdLogin Google clicked")
                thirdPartyLoginViewModel.startLogin(PlatformDef.Google, this)
                LoginReporter.reportLogin(PlatformDef.Google)
            }
            // Close uses dismissAllowingStateLoss, so it does not throw if state has already been
            // saved.
            id == R.id.login_close -> dismissAllowingStateLoss()
        }
    }

    /**
     * close the dialog on user event
     *
     */
    @BusEvent
    fun onUserEvent(userEvent: UserEvent) {
        // Any UserEvent closes the dialog, after first asking the capture-time helper to recheck.
        CaptureTimeHelper.getInstance().queryIfCaptureTimeExtended()
        dismissAllowingStateLoss()
    }

    /**
     * find the view by id
     *
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![id]
        if (v == null) {
            // Returns null before the view exists or after it is destroyed, without caching
            // anything.
            val view = view ?: return null
            v = view.findViewById(id)
            viewCache!![id] = v
        }

        return v
    }

    /**
     * view has been destroyed
     *
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
        eventBinder?.unBindEvent()
    }

    /**
     * clear cache of view
     *
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * Process-wide flag, set by showLoginDialog and cleared in onDismiss.
         */
        private var isShowing = false

        private var TAG = "LoginDialogFragment"

        private var keyFrom = "key_from"

        private var dialogWidthDp = 120

        private var dialogHeightDp = 100

        /**
         * Exposes the bundle key so callers and newInstance use the same key that readArguments
         * reads.
         */
        fun getKeyFrom(): String {
            return keyFrom
        }

        /**
         * Assigning arguments goes through the overridden setArguments, so the new instance has
         * mFrom and hintText set as soon as it is returned.
         */
        fun newInstance(from: Int): LoginDialogFragment {
            val dialogFragment = LoginDialogFragment()
            val bundle = Bundle()
            bundle.putInt(getKeyFrom(), from)
            dialogFragment.arguments = bundle
            return dialogFragment
        }

    }
}

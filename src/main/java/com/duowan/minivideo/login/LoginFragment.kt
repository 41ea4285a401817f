/*
 * Hosts the login screen: phone login opens PhoneLoginActivity, while Facebook and Google logins
 * go through ThirdPartyLoginViewModel, whose event LiveData drives a loading dialog, toasts and
 * leaving the screen. Leaving, whether from the close button, view-model state 4 or any UserEvent
 * on the event bus, opens the main screen and finishes the host activity shortly after. Results
 * from the social platform SDK reach it through onActivityResult. The bus binding made in
 * onViewCreated is undone in onDestroyView, and a cancel is reported on destroy if no account is
 * logged in by then.
 */
package com.duowan.minivideo.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.baseapi.service.navigation.INavigationService
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.user.UserEvent
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.pref.CommonPref
import com.duowan.basesdk.service.ServiceManager
import com.duowan.basesdk.util.ScreenUtils
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.baseui.basecomponent.BusEventBinder
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.ui.PhoneLoginActivity
import com.duowan.minivideo.login.viewmodel.LoginViewModelFactory
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel
import com.duowan.minivideo.login.viewmodel.ThirdPartyLoginViewModel
import com.duowan.minivideo.main.R
import com.duowan.minivideo.navigation.Navigator
import com.duowan.minivideo.utils.ViewUtils
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.socialplatform.SocialPlatformManager
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_login.*

/**
 * @Desc 登录组件
 */
@ContainerOptions(cache = CacheImplementation.NO_CACHE)
class LoginFragment : BaseFragment(), View.OnClickListener, LayoutContainer {
    // The support Fragment gets no synthetic views of its own, so they are looked up in its view.
    override val containerView: View?
        get() = view

    /**
     * third platform
     */
    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel
    // Holds the one dialog that is currently shown; it is nulled whenever it is hidden, so a later
    // show always builds a new one.
    private var loadingDialog2: ProgressLoadingDialog? = null

    // Created lazily, so a view that is created again after onDestroyView reuses the same binder.
    private var eventBinder6: EventBinder<LoginFragment>? = null
    // Time of the last accepted click in milliseconds; clicks that are ignored don't update it.
    private var lastClickTime: Long = 0

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.getInstance().init(activity)   // 初始化屏幕参数
        // The same source value 7 is passed to PhoneLoginActivity under EXTRA_KEY_FROM.
        LoginReporter.setFrom(7)
        // The source has to be set first so that this show report carries it.
        LoginReporter.reportLoginShow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens before super.onViewCreated and is undone in onDestroyView, so bus events
        // only arrive while the view exists.
        if (eventBinder6 == null) {
            eventBinder6 = BusEventBinder<LoginFragment>()
        }
        eventBinder6?.let { it.bindEvent(this) }
        super.onViewCreated(view, savedInstanceState)

        initView()
        observeLoginState()

    }

    // Third-party login SDKs return their results here; the call is wrapped so that any throwable
    // becomes a failure toast and a log entry instead of a crash.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // third platform
        try {
            SocialPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data)
        } catch (e: Throwable) {
            ToastUtils.showToast(com.duowan.login.R.string.login_failed)
            MLog.error("LoginDialogFragment", "Login Failed", e)
        }
    }

    private fun observeLoginState() {
        // Both view models come from a provider scoped to this fragment, so they survive
        // configuration changes together with it.
        val provider = ViewModelProviders.of(this, LoginViewModelFactory())
        val loginWithViewModel = provider.get(PhoneLoginWithViewModel::class.java)
        loginWithViewModel.preloadAreaIcons()
        thirdPartyLoginViewModel = provider.get(ThirdPartyLoginViewModel::class.java)
        // The fragment is the lifecycle owner, so events are only delivered while it is started.
        // States not listed below, and null events, are ignored.
        thirdPartyLoginViewModel.eventLiveData.observe(this, Observer { event ->
            if (event != null) {
                if (event.state == 1L) {
                    //No task to do
                } else if (event.state == 6L) {
                    showLoadingDialog()
                } else if (event.state == 5L || event.state == 3L) {
                    ToastUtils.showToast(event.message)
                    hideLoadingDialog()
                } else if (event.state == 4L) {
                    hideLoadingDialog()
                    exitLogin()
                    ToastUtils.showToast(event.message)
                }
            }

        })
    }

    private fun initView() {
        // Sets the policy area height from the value that ScreenUtils.scale returns for 0.6f.
        ViewUtils.setHeight(ll_policy, ScreenUtils.getInstance().scale(0.6f).toFloat())
        // The two confirm views and the cancel view have no branch in onClick; a click on them
        // only passes the debounce check and updates lastClickTime.
        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
        tv_confirm1.setOnClickListener(this)
        login_mobile.setOnClickListener(this)
        login_facebook.setOnClickListener(this)
        login_google.setOnClickListener(this)
        login_close.setOnClickListener(this)
        val userPrivacyAgreement = login_user_privacy_agreement
        userPrivacyAgreement.setLinksClickable(true)
        userPrivacyAgreement.setClickable(true)
        userPrivacyAgreement.setText(buildPrivacyAgreementText())
        // LinkMovementMethod is what sends touches on the text to the ClickableSpans; without it
        // the agreement links would not react.
        userPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun showLoadingDialog() {
        // Any dialog that is still open is hidden before a new one is built, so repeated state 6
        // events never leave two dialogs on screen.
        if (loadingDialog2 != null) {
            loadingDialog2!!.hide()
            loadingDialog2 = null
        }
        val dialogBuilder = ProgressLoadingDialog.Builder()
        // The dialog is 120 by 100 dp, converted to pixels, and cannot be closed by touching
        // outside it.
        loadingDialog2 = dialogBuilder.width(
                DimenConverter.dip2px(BasicConfig.getInstance().appContext, 120)).height(
                DimenConverter.dip2px(BasicConfig.getInstance().appContext, 100)).text(getString(R.string.logining)).indeterminate(true).canceledOnTouchOutside(false).build()
        loadingDialog2!!.show(this, "login_AuthorizingDialog")
    }

    // A destroy without a logged-in account counts as a cancelled login in the reports.
    override fun onDestroy() {
        super.onDestroy()
        if (!AccountHelper.isLoggedIn()) {
            LoginReporter.reportLoginCancel()
        }
    }

    // Does nothing if no dialog is open, so it can be called for any state without checking first.
    private fun hideLoadingDialog() {
        if (loadingDialog2 != null) {
            loadingDialog2!!.hide()
            loadingDialog2 = null
        }
    }

    // Loads a template string and swaps the placeholders #1# and #2# for clickable, colored link
    // texts. A missing placeholder means that link is left out, and the text is otherwise returned
    // unchanged.
    private fun buildPrivacyAgreementText(): CharSequence {
        val context = BasicConfig.getInstance().appContext
        val retSpannableStringBuilder = SpannableStringBuilder(context.getString(R.string.login_and_agree_user_privacy_agreement))

        val spName = SpannableStringBuilder(context.getString(R.string.user_agreement))
        val colorItem = resources.getColor(R.color.primary_accent_color)
        // On click, the agreement click is reported first and the page is then opened with the
        // device locale as its lang parameter.
        spName.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                LoginReporter.reportAgreementClick()
                var url = "https://www.videoapp.example/article/agreememt?lang=" + DeviceUtils.getLocaleStringForWeb()
                ServiceManager.getInstance().getService(INavigationService::class.java).openUrl(getActivity(), url)
            }

            // Paints the link in the accent color with no underline, instead of the default link
            // style.
            override fun updateDrawState(ds: TextPaint?) {
                ds?.color = colorItem
                ds?.isUnderlineText = false
            }
        }, 0, spName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The user-agreement text also gets a plain color span; the privacy text is colored only
        // through its ClickableSpan.
        spName.setSpan(ForegroundColorSpan(colorItem), 0, spName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val sb1 = "#1#"
        // Searched in the builder as it is at this moment; replacing it changes the text length,
        // which is why #2# is looked up only after this replacement.
        val index1 = retSpannableStringBuilder.indexOf(sb1)
        val sbLength1 = sb1.length
        if (index1 >= 0) {
            retSpannableStringBuilder.replace(index1, index1 + sbLength1, spName)
        }

        // privacy policy
        val spPrivacyPolicy = SpannableStringBuilder(context.getString(R.string.privacy_agreement))
        spPrivacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                LoginReporter.reportAgreementClick()
                //用户协议和隐私政策
                var url = "https://www.videoapp.example/article/policy?lang=" + DeviceUtils.getLocaleStringForWeb()
                ServiceManager.getInstance().getService(INavigationService::class.java).openUrl(getActivity(), url)
            }

            override fun updateDrawState(ds: TextPaint?) {
                ds?.color = colorItem
                ds?.isUnderlineText = false
            }
        }, 0, spPrivacyPolicy.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Example: in "Agree to #1# and #2#", #2# starts at 17, but after #1# becomes a 5-letter
        // word it starts at 19. The search here finds that new index.
        val sb2 = "#2#"
        val index2 = retSpannableStringBuilder.indexOf(sb2)
        val sbLength2= sb2.length
        if (index2 >= 0) {
            retSpannableStringBuilder.replace(index2, index2 + sbLength2, spPrivacyPolicy)
        }

        return retSpannableStringBuilder

    }

    override fun onClick(v: View) {
        val id = v.id

        //防止快速点击弹出两个窗口
        val now = System.currentTimeMillis()
        // Debounce: with the last accepted click at 1000 ms, a click at 1400 is dropped (400 <
        // 600), and a click at 1700 is accepted.
        if (now - lastClickTime < 600) {
            return
        }
        lastClickTime = now

        if (id == R.id.login_mobile) {
            var intent2Mobile = Intent(getActivity(), PhoneLoginActivity::class.java)
            // The value 7 is the same one given to LoginReporter.setFrom in onCreate.
            intent2Mobile.putExtra(PhoneLoginActivity.EXTRA_KEY_FROM, 7)
            startActivity(intent2Mobile)
            LoginReporter.reportLoginClick(PlatformDef.Phone)
        } else if (id == R.id.login_facebook) {
            MLog.info("LoginDialogFragment", "ThirdLogin Facebook clicked")
            // The fragment is passed in so the platform login can be started from it; the outcome
            // comes back as events on eventLiveData.
            thirdPartyLoginViewModel.startLogin(PlatformDef.Facebook, this)
            LoginReporter.reportLoginClick(PlatformDef.Facebook)
        } else if (id == R.id.login_google) {
            MLog.info("LoginDialogFragment", "ThirdLogin Google clicked")
            thirdPartyLoginViewModel.startLogin(PlatformDef.Google, this)
            LoginReporter.reportLoginClick(PlatformDef.Google)
        } else if (id == R.id.login_close) {
            exitLogin()
        }
    }

    // Any UserEvent leaves the screen, whatever it holds.
    @BusEvent
    fun onUserEvent(userEvent: UserEvent) {
        exitLogin()
    }

    private fun exitLogin() {
        // This flag is set to false even when the activity is gone or already finishing.
        CommonPref.instance().putBoolean("is_new_user_for_1.7.6", false)
        var activity = getActivity()
        if (activity != null) {
            // Returns early once finish has been called, so a second call does not open the main
            // screen again.
            if (activity.isFinishing) {
                return
            }
            Navigator.navigateToMain(activity, activity.intent)
            // The main screen is opened first; the host activity is finished 100 ms later on the
            // main thread.
            YYTaskExecutor.postToMainThread(FinishActivityRunnable(activity), 100)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the bindEvent call in onViewCreated; the binder object is kept for the next
        // view.
        eventBinder6?.let { it.unBindEvent() }
    }

}

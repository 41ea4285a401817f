/*
 * Runs the phone-number login screen: the user picks a country code, requests an SMS code and
 * submits the phone number with that code to the activity-scoped LoginViewModel. onViewCreated
 * must run its steps in order: it fetches the view model, reads the text colors, wires the click
 * listeners, and then fills saved values and adds the text watchers. A CountDownTask drives the
 * request button's label and enabled state after each successful request. The fragment implements
 * the countdown callbacks and a soft-keyboard callback from KeyboardScrollView, and it finds its
 * views by id on each use rather than caching them.
 */
package com.dorvarex.callme.login.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.util.CountDownTask
import com.dorvarex.callme.framework.util.CountryCodeHelper
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.dorvarex.callme.login.activity.LoginActivity
import com.dorvarex.callme.login.api.IThirdLoginState
import com.dorvarex.callme.login.dialog.LoginTipDialog
import com.dorvarex.callme.login.snackbar.LoginSnackBarManager
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.util.LoginValidator
import com.dorvarex.callme.login.view.KeyboardScrollView
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.util.SpannableUtil
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.AppContextHolder
import tv.athena.util.NetworkChecker
import tv.athena.util.taskexecutor.TaskExecutor2
import tv.athena.util.toast.ToastUtil

/**
 * Registered as the countdown callback through countDownTask and as the soft-input listener in
 * setListeners.
 */
class LoginPhoneFragment : Fragment(), CountDownTask.Callback, KeyboardScrollView.OnSoftInputChangedListener {

    /**
     * A height of 0 means the keyboard is closed, so the privacy row shows again; any other height
     * hides it so the row does not crowd the inputs.
     */
    override fun onSoftInputChanged(height: Int) {
        val view = requireView().findViewById<LinearLayout>(R.id.ll_privacy_policy)
        view.visibility = if (height == 0) View.VISIBLE else View.GONE
    }


    /**
     * Set in onViewCreated from the hosting activity's provider, so it is shared with other
     * fragments of that activity; any access before that throws.
     */
    private lateinit var viewModel: LoginViewModel

    /**
     * Both colors stay null until initViews runs, and the text watchers and validatePhone unwrap
     * them with !!, so initViews must run before either can fire.
     */
    private var blackTextColor: Int? = null
    private var errorTextColor: Int? = null

    private val snackBarManager: LoginSnackBarManager by lazy {
        LoginSnackBarManager(context!!, requireView().findViewById(R.id.et_sms))
    }
    private val loginTipDialog by lazy { LoginTipDialog() }

    /**
     * Back-dialog callbacks: clickItem type 2 starts Facebook login and type 3 starts Google
     * login, both through the view model. Return switches the activity to the fragment tagged
     * "login_main_fragment". Any other type does nothing.
     */
    private val dialogBackState by lazy {
        object : IThirdLoginState {
            override fun getTitleDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_back_title)!!
            }

            override fun getContentDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_back_content)!!
            }

            override fun clickItem(type: Int) {
                if (type == 2) {
                    viewModel.loginWithFacebook(getAeActivity()!!)
                } else if (type == 3) {
                    viewModel.loginWithGoogle(getAeActivity()!!)
                }
            }

            override fun onReturnClick() {
                (activity as LoginActivity).showFragment("login_main_fragment")
            }

            override fun getBottomStyle(): Int {
                return 1
            }

        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_phone_fragment, container, false)
    }

    companion object {
       /**
        * Resolved once from the application context when the companion object is first used. It is
        * later formatted with the remaining seconds as its only argument.
        */
       private val countdownFormat = AppContextHolder.appContext.resources.getString(R.string.login_phone_countdown)
       private val logTag = LoginPhoneFragment::class.java.simpleName

    }
    /**
     * The view model has to be assigned before bindViewModel and the listeners touch it, which is
     * why it comes first here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        initViews()
        setListeners()
        bindViewModel()
    }

    /**
     * Styles the matched policy phrase inside the privacy text as an underlined link. This happens
     * only when both the text and the phrase are non-empty and the phrase is found in the text.
     */
    private fun initViews() {
        blackTextColor = ContextCompat.getColor(activity!!, R.color.login_text_black1A1A1A)
        errorTextColor = ContextCompat.getColor(activity!!, R.color.login_input_error_color)
        val matchSpanStr = context?.resources?.getString(R.string.login_main_tip)
        val text = requireView().findViewById<TextView>(R.id.tv_privacy_policy).text as String
        if (!TextUtils.isEmpty(text)
                && !TextUtils.isEmpty(matchSpanStr)) {
            // A result of -1 means the phrase does not appear in the text, in which case the text
            // and its click handling are left as they are.
            val startIndex = text.indexOf(matchSpanStr!!)
            if (-1 != startIndex) {
                val rootLinkTextView = requireView().findViewById<TextView>(R.id.tv_privacy_policy);
                rootLinkTextView.movementMethod = LinkMovementMethod.getInstance()
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).text =
                        SpannableUtil.newInstance()
                                .append(text.substring(0, startIndex))
                                .append(matchSpanStr, object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                    }

                                    override fun updateDrawState(ds: TextPaint?) {
                                        if (ds != null) {
                                            //设置超链接文本带下划线
                                            ds.isUnderlineText = true
                                            //设置链接文本 颜色
                                            ds.color = Color.parseColor("#4C000000")
                                        }
                                    }

                                })
                                .build()
                // The span's own onClick does nothing, so taps are handled by this listener on the
                // whole TextView. It opens the policy page through IWebViewService, and does
                // nothing if the service lookup returns null.
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
                    activity?.let {
                        ServiceAxis.AxisServices.getService(IWebViewService::class.java)?.toJSSupportedWebView(
                                it, "https://topic.app.example/et/topic?pageId=5e09f41dbdd0e96a0db1680c")
                    }
                }
            }
        }


        requireView().findViewById<EditText>(R.id.et_phone).requestFocus()
    }

    private fun bindViewModel() {
        // A true failure flag is reset to null once observed, so LiveData does not replay it to an
        // observer registered later.
        viewModel.verificationFailed.observe(this, Observer<Boolean> { failed ->
            failed?.let {
                if (failed) {
                    viewModel.verificationFailed.value = null
                }
            }
        })

        val savedCountryCode = viewModel.getSavedCountryCode()
        val savedNumber = viewModel.getLastPhoneNumber()

        // set country code
        if (savedCountryCode != -1
                && savedCountryCode != 0) {
            requireView().findViewById<TextView>(R.id.tv_regioncode).text =
                    String.format("+%d", savedCountryCode)
            viewModel.countryCode = savedCountryCode

            CountryHelper.saveCountryCode(savedCountryCode.toString())
        } else if (CountryHelper.isLoaded()) {
            CountryHelper.getCountryInfo(CountryCodeHelper.getCountryCode())?.let {
                requireView().findViewById<TextView>(R.id.tv_regioncode).text =
                        String.format("+%s", it.numberCode)
                viewModel.countryCode = Integer.parseInt(it.numberCode)
            }
        } else {
            // load the country data in the background, then fill in the region code
            TaskExecutor2<Boolean>({ CountryHelper.load() })
                    .runOn(TaskExecutor2.BACKGROUND)
                    .resultOn(TaskExecutor2.MAIN)
                    .onResult { result ->
                        if (CountryHelper.isLoaded()) {
                            val countryData =    CountryHelper.getCountryInfo(CountryCodeHelper.getCountryCode())
                                countryData?.let {
                                    view?.findViewById<TextView>(R.id.tv_regioncode)?.text =
                                            String.format("+%s", it.numberCode)
                                    viewModel.countryCode = Integer.parseInt(it.numberCode)
                                }

                        }
                    }.execute()

        }

        // set number
        if (savedNumber != null && LoginValidator.isValidPhone(savedNumber)) {
            requireView().findViewById<EditText>(R.id.et_phone).setText(savedNumber)
            requireView().findViewById<EditText>(R.id.et_sms).requestFocus()
            updateRequestSmsButton(true)
        }

        // A successful request restarts the countdown from scratch. The state is cleared
        // afterwards so a later observer does not restart the countdown again.
        viewModel.verificationState.observe(this, Observer<LoginViewModel.VerificationState> {
            it?.let { verify ->
                if (verify.isSuccess) {
                    countDownTask.reset().start()
                }
                viewModel.verificationState.value = null
            }
        })

        // listeners
        requireView().findViewById<EditText>(R.id.et_phone).addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    // Empty text disables the SMS button and any other text enables it, subject to
                    // the countdown check in updateRequestSmsButton. The text color is reset to
                    // black, which clears the error color that validatePhone may have set.
                    override fun afterTextChanged(s: Editable?) {
                        val phone = s?.toString()
                        if (TextUtils.isEmpty(phone)) {
                            updateRequestSmsButton(false)
                        } else {
                            updateRequestSmsButton(true)
                        }

                        val phoneEdit = requireView().findViewById<EditText>(R.id.et_phone)
                        phoneEdit.setTextColor(blackTextColor!!)

                        updateLoginButton()
                    }
                })
        requireView().findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()

                val phoneEdit = requireView().findViewById<EditText>(R.id.et_sms)
                phoneEdit.setTextColor(blackTextColor!!)

            }
        })
    }

    /**
     * Called on every edit of either field; the button is enabled only when LoginValidator accepts
     * both values.
     */
    fun updateLoginButton() {
        val loginButton = requireView().findViewById<TextView>(R.id.btn_login)
        val phone: String = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        val sms: String = requireView().findViewById<EditText>(R.id.et_sms).text.toString()
        loginButton.isEnabled = isInputValid(phone, sms)
    }

    private fun isInputValid(phoneNumber: String, sms: String): Boolean {
        return (LoginValidator.isValidPhone(phoneNumber)
                && LoginValidator.isValidSmsCode(sms))
    }

    private fun setListeners() {
        // Turns off scrolling on the KeyboardScrollView and registers this fragment for keyboard
        // height changes.
        requireView().findViewById<KeyboardScrollView>(R.id.loginScrollView).setScrollingEnabled(false)
        requireView().findViewById<KeyboardScrollView>(R.id.loginScrollView).setOnSoftInputChangedListener(this)
        // With no network the click only shows a toast; otherwise validatePhone decides whether a
        // code is requested.
        requireView().findViewById<TextView>(R.id.btn_request_sms).setOnClickListener {
            if (!NetworkChecker.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.login_network_error)
                return@setOnClickListener
            }
            validatePhone()

        }


        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
            val phone: String = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
            val sms: String = requireView().findViewById<EditText>(R.id.et_sms).text.toString()
            // Sends the raw field texts; the button is enabled only while isInputValid accepts
            // them.
            viewModel.verifyPhoneCode(phone, sms)
        }


        requireView().findViewById<TextView>(R.id.tv_regioncode).setOnClickListener { view -> openCountrySelect() }

    }

    private fun openCountrySelect() {
        activity?.let {
            val intent = Intent(it, CountrySelectActivity::class.java)
            // Request code 1001 is the one onActivityResult checks for.
            it.startActivityForResult(intent, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are accepted only for request 1001 with RESULT_OK and non-null data.
        // KEY_REGION_CODE is required and parsed as an Int, so a value of "44" is stored as 44 and
        // shown as "+44".
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            val bundle = data.extras
            bundle?.let {
                val countryCode = it.getString("KEY_REGION_CODE")!!
                val countryName = it.getString("KEY_COUNTRY_NAME")
                viewModel.countryCode = Integer.parseInt(countryCode)
                requireView().findViewById<TextView>(R.id.tv_regioncode).text =
                        String.format("+%s", viewModel.countryCode)


            }
        }
    }


    /**
     * Created on first use, which can be as late as onDestroy, and registers this fragment for its
     * start, tick and finish callbacks.
     */
    private val countDownTask: CountDownTask by lazy { CountDownTask(60, 1000).setCallback(this) }
    /**
     * Returns null when the host activity is not an AeFragmentActivity.
     */
    private fun getAeActivity(): AeFragmentActivity? {
        return if (activity is AeFragmentActivity) {
            activity as AeFragmentActivity
        } else {
            null
        }
    }

    /**
     * A missing view only logs. An invalid number turns the text to the error color and stops
     * there. A valid number is stored on the view model before the verification code is requested.
     */
    private fun validatePhone() {
        if (view?.findViewById<EditText>(R.id.et_phone) == null) {
            KLog.info(logTag, "et_phone==null")
            return
        }
        val number = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        if (!LoginValidator.isValidPhone(number)) {
            requireView().findViewById<EditText>(R.id.et_phone).setTextColor(errorTextColor!!)
            return
        }
        viewModel.phoneNumber = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        viewModel.requestVerificationCode(requireView().findViewById<EditText>(R.id.et_phone).text.toString())
    }

    /**
     * While the countdown runs, the button stays disabled whatever is passed in; otherwise it
     * takes the requested state.
     */
    private fun updateRequestSmsButton(enabled: Boolean) {
        if (countDownTask.isCounting()) {
            requireView().findViewById<TextView>(R.id.btn_request_sms).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.btn_request_sms).isEnabled = enabled
        }
    }

    override fun countDownStart(tag: String?) {
        KLog.info(logTag, "countDownStart tag is: $tag")
        // Ticks keep arriving while hidden, but the start and tick updates only touch the UI when
        // the fragment is visible.
        if (!isVisible) {
            return
        }
        updateRequestSmsButton(false)
        requireView().findViewById<EditText>(R.id.et_sms).requestFocus()
    }

    override fun countDown(sec: Int, tag: String?) {
        KLog.info(logTag, "countDown tag is: $tag and sec is: $sec")
        if (!isVisible) {
            return
        }

        // Exceptions from formatting or the view lookup are logged so that one tick cannot fail
        // the countdown callback.
        try {
            requireView().findViewById<TextView>(R.id.btn_request_sms).text = String.format(countdownFormat, sec)
        } catch (t: Exception) {
            KLog.error(logTag, "set sms error", t)
        }

    }

    /**
     * Unlike the start and tick callbacks, this one checks only that the view exists, so the
     * button is re-enabled and relabeled even while the fragment is hidden.
     */
    override fun countDownFinish(tag: String?) {
        KLog.info(logTag, "countDownFinish tag is: $tag")
        if (view == null) {
            return
        }
        updateRequestSmsButton(true)
        requireView().findViewById<TextView>(R.id.btn_request_sms).text = getString(R.string.login_resend)
    }

    /**
     * Stops the countdown and releases it so it makes no more callbacks into this fragment after
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTask.cancel()
        countDownTask.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

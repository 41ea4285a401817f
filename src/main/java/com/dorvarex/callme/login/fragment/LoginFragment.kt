/*
 * Drives the phone-number login screen: the user picks a country, types a phone number, requests
 * an SMS code, types the code and submits, or leaves through third-party login buttons and a tip
 * dialog. onViewCreated fetches the activity-scoped LoginViewModel, then sets up views, click
 * listeners and view-model bindings, in that order. The fragment and view model share countryCode
 * and phoneNumber, which the fragment writes before it asks the view model to send or verify. A
 * 60-tick CountDownTask, with this fragment as its callback, controls when the request button is
 * enabled and what it says.
 */
package com.dorvarex.callme.login.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.util.CountDownTask
import com.dorvarex.callme.framework.util.CountryCodeHelper
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.dorvarex.callme.login.activity.LoginActivity
import com.dorvarex.callme.login.api.IThirdLoginState
import com.dorvarex.callme.login.dialog.LoginTipDialog
import com.dorvarex.callme.login.snackbar.LoginSnackBarManager
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.util.LoginValidator
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.yy.simpleui.util.SpannableUtil

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.login_fragment_phone.*

import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.RuntimeInfo
import tv.athena.util.taskexecutor.TaskExecutor2

class LoginFragment : Fragment(), CountDownTask.Callback {

    companion object {
        /**
         * Read once from the application context, not per fragment; countDown fills it with the
         * remaining seconds through String.format.
         */
        private val countDownFormat = RuntimeInfo.getAppContext().resources.getString(R.string.login_countdown)
        private val logTag = LoginFragment::class.java.simpleName
    }

    /**
     * Assigned in onViewCreated; every observer, watcher and click handler reads it, so none of
     * them may run before that call.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Both colors stay null until setupViews runs; the text watchers and submitPhone unwrap them
     * with !!, so setupViews must come first.
     */
    private var inputColor: Int? = null
    private var errorColor: Int? = null


    /**
     * Built on first use and tied to et_sms, so the first show2 call must happen while the view
     * exists; later calls reuse this instance.
     */
    private val snackBarManager by lazy {
        LoginSnackBarManager(context!!, et_sms)
    }

    /**
     * One dialog instance is shared by the back button and the tip link; setState picks which
     * IThirdLoginState it shows before each show call.
     */
    private val mLoginTipDialog by lazy {
        LoginTipDialog()
    }
    /**
     * State for the back-button dialog, with bottom style 1; the return action casts the host to
     * LoginActivity and switches to "login_main_fragment".
     */
    private val mDialogBackState by lazy {
        object : IThirdLoginState {
            override fun getTitleDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_back_title)!!
            }

            override fun getContentDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_back_content)!!
            }

            override fun getBottomStyle(): Int {
                return 1
            }

            override fun onReturnClick() {
                (activity as LoginActivity).showFragment("login_main_fragment")
            }

            /**
             * Flag 2 starts Facebook login and flag 3 starts Google login through the view model;
             * any other flag does nothing.
             */
            override fun clickItem(ACSFlag: Int) {
                if (ACSFlag == 2) {
                    viewModel.loginWithFacebook(aeActivity!!)
                } else if (ACSFlag == 3) {
                    viewModel.loginWithGoogle(aeActivity!!)
                }
            }

        }
    }
    /**
     * Same actions as the back state, but with the third-party-login strings and bottom style 0;
     * DialogLinkSpan shows it from the tip text.
     */
    private val mDialogOtherWayState by lazy {
        object : IThirdLoginState {
            override fun getTitleDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_third_login_title)!!
            }

            override fun getContentDialog(): String {
                return activity?.resources?.getString(R.string.login_dialog_third_login_content)!!
            }

            override fun getBottomStyle(): Int {
                return 0
            }

            override fun onReturnClick() {
                (activity as LoginActivity).showFragment("login_main_fragment")
            }

            override fun clickItem(ACSFlag: Int) {
                if (ACSFlag == 2) {
                    viewModel.loginWithFacebook(aeActivity!!)
                } else if (ACSFlag == 3) {
                    viewModel.loginWithGoogle(aeActivity!!)
                }
            }

        }
    }

    /**
     * Counts 60 ticks, 1000 ms apart, and reports to this fragment; each successful send calls
     * reset().start(), so the count restarts at 60.
     */
    private val mCountDownTask by lazy {
        CountDownTask(60, 1000L).setCallback(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_fragment_phone, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same LoginViewModel instance is shared with the host and
        // any other fragment that asks for it this way.
        viewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)

        setupViews()
        setupClickListeners()
        bindViewModel()
    }

    private fun setupViews() {
        inputColor = ContextCompat.getColor(activity!!, R.color.login_input_color)
        errorColor = ContextCompat.getColor(activity!!, R.color.login_input_error_color)
        // Four tip strings are joined into one line: the first and third are plain grey text, and
        // the second and fourth are clickable links.
        val li =
            arrayOf(activity?.resources?.getString(R.string.login_tip1), activity?.resources?.getString(R.string.login_tip2), activity?.resources?.getString(R.string.login_tip3), activity?.resources?.getString(R.string.login_tip4))
        tv_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(11f).toFloat())
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight removes the pressed-state background.
        tv_tip.movementMethod = LinkMovementMethod.getInstance()
        tv_tip.highlightColor = Color.TRANSPARENT
        tv_tip.text = SpannableUtil.newInstance().append(li[0], ForegroundColorSpan(Color.parseColor("#4d1d1d1d")))
            .append(li[1], DialogLinkSpan(this))
            .append(li[2], Color.parseColor("#4d1d1d1d"))
            .append(li[3], FeedbackLinkSpan(this))
            .build();
        et_phone.requestFocus()
    }

    private fun openFeedback() {
        // If no feedback service is registered, the lookup gives null and the tap does nothing.
        ServiceAxis.AxisServices.getService(IFeedbackLogService::class.java)?.let {
            it.toFeedback(activity!!, 1)
        }
    }

    private fun bindViewModel() {
        // The flag is set back to null after the snackbar shows, so the stored value is not shown
        // again when LiveData replays it to a new observer.
        viewModel.verificationFailed.observe(this, Observer {
            if (it != null && it) {
                snackBarManager.show2(6)
                viewModel.verificationFailed.value = null
            }
        });
        // A saved code of -1 or 0 means no usable saved code, so the device's region code is used
        // instead; a saved 44, for example, shows "+44" directly.
        val k: Int = viewModel.getSavedCountryCode()
        val v: String? = viewModel.getLastPhoneNumber()
        if (k == -1 || k == 0) {
            // If the country table is already loaded, the region and name are filled in at once;
            // otherwise they are filled in once the background load finishes.
            if (CountryHelper.isLoaded()) {
                CountryHelper.getCountryInfo(CountryCodeHelper.getCountryCode())?.let {
                    tv_regioncode.text = String.format("+%s", it.numberCode)
                    viewModel.countryCode = it.numberCode.toInt()
                    tv_country.text = it.englishName
                }
            } else {
                // Load the country list in the background, then fill in the local region
                TaskExecutor2({ CountryHelper.load() })
                    .runOn(TaskExecutor2.BACKGROUND)
                    .resultOn(TaskExecutor2.MAIN)
                    .onResult { _: Boolean? ->
                        if (CountryHelper.isLoaded()) {
                            // The result comes back on the main thread, possibly after the view is
                            // gone, so the text views are reached with ?. while countryCode is
                            // still stored.
                            CountryHelper.getCountryInfo(CountryCodeHelper.getCountryCode())?.let {
                                tv_country?.text = it.englishName
                                tv_regioncode?.text = String.format("+%s", it.numberCode)
                                viewModel.countryCode = it.numberCode.toInt()
                            }
                        }
                    }
                    .execute()
            }

        } else {
            tv_regioncode.text = String.format("+%d", k)
            viewModel.countryCode = k
            // Maps the numeric code back to a country key and then to its details; if either
            // lookup gives null, the country name is left as it is.
            CountryHelper.getCountryCode(k.toString())?.let { CountryHelper.getCountryInfo(it) }?.let {
                tv_country.text = it.englishName
            }

        }
        // The last phone number is restored only if it still validates; focus then moves to the
        // SMS field and the request button is enabled unless a countdown is running.
        if (v != null && LoginValidator.isValidPhone(v)) {
            et_phone.setText(v)
            et_sms.requestFocus()
            updateSmsButton(true)
        }
        // On success, hasSend picks the snackbar: 2 if true, or 1 with country code and phone if
        // false. The countdown restarts either way. Failed states are only cleared.
        viewModel.verificationState.observe(this, Observer {
            if (it != null) {
                if (it.isSuccess) {
                    if (it.hasSend) {
                        snackBarManager.show2(2)
                    } else {
                        snackBarManager.show2(1, viewModel.countryCode.toString(), viewModel.phoneNumber)
                    }
                    mCountDownTask.reset().start()
                }
                viewModel.verificationState.value = null
            }
        })
        // Added after the restored number is set, so that setText does not trigger it; any later
        // edit clears the error color and re-checks both buttons.
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    updateSmsButton(false)
                } else {
                    updateSmsButton(true)
                }
                // Resets the error color that submitPhone sets on an invalid number.
                et_phone.setTextColor(inputColor!!)
                updateLoginButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }
        )
        // Editing the code only re-checks the login button and clears any error color.
        et_sms.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
                et_sms.setTextColor(inputColor!!)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Login is enabled only when both fields pass validation; a valid phone with an empty code
     * leaves it disabled.
     */
    fun updateLoginButton() {
        val btnLogin: TextView = btn_login
        val phone: String = et_phone.text.toString()
        val sms: String = et_sms.text.toString()
        btnLogin.isEnabled = isInputValid(phone, sms)
    }

    private fun isInputValid(phone: String, sms: String): Boolean {
        return LoginValidator.isValidPhone(phone) && LoginValidator.isValidSmsCode(sms);
    }

    private fun setupClickListeners() {
        btn_request_sms.setOnClickListener {
            submitPhone()
        }

        // Sends the current field texts each time; the button's enabled state is the only check
        // before this call.
        btn_login.setOnClickListener {
            viewModel.verifyPhoneCode(et_phone.text.toString(), et_sms.text.toString())
        }
        back.setOnClickListener {
            showBackDialog()
        }
        // Instagram and Snapchat go straight to AuthModel, not through the view model;
        // aeActivity!! throws if the host is not an AeFragmentActivity.
        img_instagram.setOnClickListener {
            AuthModel.loginWithThirdParty(aeActivity!!, ThirdPartyProduct.INSTAGRAM);

        }
        img_snapchat.setOnClickListener {
            AuthModel.loginWithThirdParty(aeActivity!!, ThirdPartyProduct.SNAPCHAT);

        }
        country_container.setOnClickListener {
            openCountrySelect()
        }
    }

    fun showBackDialog() {
        mLoginTipDialog.setState(mDialogBackState)
            .show(requireContext())
    }

    /**
     * Started from the host activity with request code 1001, so the result reaches the activity's
     * onActivityResult; this fragment's override only sees it if the activity passes it on.
     */
    private fun openCountrySelect() {
        if (getActivity() != null) {
            getActivity()!!.startActivityForResult(
                Intent(
                    getActivity(),
                    CountrySelectActivity::class.java
                ), 1001
            );
        }
    }

    /**
     * Needs the KEY_REGION_CODE extra as a numeric string: "86" becomes countryCode 86 and shows
     * "+86". A missing extra throws at !!, and a non-numeric one throws at toInt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                val countryCode = it.getString("KEY_REGION_CODE")!!
                val counntry = it.getString("KEY_COUNTRY_NAME")
                viewModel.countryCode = countryCode.toInt()
                tv_regioncode.text = String.format("+%s", viewModel.countryCode)
                tv_country.text = counntry
            }
        }

    }


    /**
     * Gives null when the host is not an AeFragmentActivity; every caller unwraps it with !!.
     */
    private val aeActivity: AeFragmentActivity?
        get() {
            if (activity is AeFragmentActivity) {
                return activity as AeFragmentActivity
            }
            return null;
        }

    private fun submitPhone() {
        // Guards against the synthetic view lookup giving null when no view is attached.
        if (et_phone == null) {
            KLog.i(logTag, "et_phone==null");
            return
        }
        // An invalid number shows snackbar 5 and turns the text the error color; the phone watcher
        // turns it back on the next edit.
        if (!LoginValidator.isValidPhone(et_phone.text.toString())) {
            snackBarManager.show2(5);
            et_phone.setTextColor(errorColor!!)
            return
        }
        // Stored before the request so that the success snackbar can show this number.
        viewModel.phoneNumber = et_phone.text.toString();
        viewModel.requestVerificationCode(et_phone.text.toString())
    }

    // The request button stays disabled while the countdown is running
    private fun updateSmsButton(enabled: Boolean) {
        if (mCountDownTask.isCounting()) {
            btn_request_sms.isEnabled = false;
        } else {
            btn_request_sms.isEnabled = enabled
        }
    }

    /**
     * Disables the request button and moves focus to the code field; isVisible is also false when
     * the view is null.
     */
    override fun countDownStart(tag: String?) {
        KLog.i(logTag, "countDownStart tag is: $tag");
        // Ticks keep coming while the fragment is hidden or its view is destroyed; the start and
        // tick updates touch views only while visible.
        if (!isVisible) {
            return
        }
        updateSmsButton(false)
        et_sms.requestFocus()
    }

    /**
     * Replaces the button text with the formatted remaining seconds on each tick; a formatting
     * failure is logged and the old text stays.
     */
    override fun countDown(sec: Int, tag: String?) {
        KLog.i(logTag, "countDown tag is: $tag and sec is: $sec");
        if (!isVisible) {
            return
        }
        try {
            btn_request_sms.text =
                String.format(countDownFormat, sec)
        } catch (e: Exception) {
            KLog.e(logTag, "set sms error", e);
        }

    }

    /**
     * Checks for a view rather than visibility, so the button is re-enabled and relabeled even
     * while the fragment is hidden.
     */
    override fun countDownFinish(tag: String?) {
        KLog.i(logTag, "countDownFinish tag is: $tag");
        if (view == null) {
            return
        }
        updateSmsButton(true);
        btn_request_sms.text = getString(R.string.login_resend)
    }

    /**
     * The task is stopped only here, not in onDestroyView, so it can outlive the view; that is why
     * the callbacks check the view before using it.
     */
    override fun onDestroy() {
        super.onDestroy()

        mCountDownTask.cancel()
        mCountDownTask.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Holds the fragment only weakly; once the fragment is collected, taps on this link do
     * nothing.
     */
    private class DialogLinkSpan(loginFragment: LoginFragment) : ClickableSpan() {
        private val fragmentRef: WeakReference<LoginFragment>

        init {
            this.fragmentRef = WeakReference(loginFragment)
        }

        /**
         * Shows the shared tip dialog with the third-party-login state.
         */
        override fun onClick(widget: View) {
            val loginItem: LoginFragment? = fragmentRef.get()
            if (loginItem != null) {
                val dialog = loginItem.mLoginTipDialog
                dialog?.let {
                    val fragment: LoginFragment? = fragmentRef.get()
                    it.setState(fragment?.mDialogOtherWayState!!)
                        ?.show(widget.context)
                }
            }
        }

        /**
         * Draws the link green and underlined on top of the default span style.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#3ac990")
            ds.isUnderlineText = true
        }
    }

    /**
     * Same weak-reference pattern as DialogLinkSpan; a tap opens the feedback service if the
     * fragment is still alive.
     */
    private class FeedbackLinkSpan(loginFragment: LoginFragment) : ClickableSpan() {
        private val fragmentRef: WeakReference<LoginFragment>

        init {
            this.fragmentRef = WeakReference(loginFragment)
        }

        override fun onClick(widget: View) {
            val loginItem: LoginFragment? = fragmentRef.get()
            if (loginItem != null) {
                loginItem.openFeedback()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#3ac990")
            ds.isUnderlineText = true
        }
    }

}

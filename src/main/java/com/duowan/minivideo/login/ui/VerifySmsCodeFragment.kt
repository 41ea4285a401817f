/*
 * Shows an SMS verification code entry screen and wires it to two view models that are scoped to
 * the host activity, so the phone number, area code, countdown and verify results come from shared
 * state. onCreateView inflates the layout and attaches a global-layout listener. onViewCreated
 * then registers observers and click and text listeners, and runs updateLayout once. Any resend
 * tap, back tap, edit of the code or third-party login tap cancels the view model's auto-resend
 * timer. updateLayout compares the visible window frame height with a dimension threshold and
 * scales margins, text size and one button down when the frame is shorter; keyboardVisible and
 * lastFrameHeight carry that decision between layout passes.
 */
package com.duowan.minivideo.login.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.baseui.utils.ToastUtils
import com.duowan.baseui.widget.PinEntryEditText
import com.duowan.login.R
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel
import com.duowan.minivideo.login.viewmodel.ThirdPartyLoginViewModel
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import com.yy.socialplatform.SocialPlatformManager

class VerifySmsCodeFragment : BaseFragment() {

    /**
     * Fetched through ViewModelProviders.of(activity), so its state lives as long as the activity
     * and is shared with anything else in that activity that requests the same class.
     */
    private lateinit var phoneLoginViewModel: PhoneLoginWithViewModel

    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel

    /**
     * Stored so the global-layout listener and updateLayout can read the window display frame from
     * the root view.
     */
    private lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.fragment_verify_sms_code, container, false)

        // Runs on every global layout pass, including those caused by updateLayout's own margin
        // changes; any Throwable is logged and swallowed so it does not escape the layout pass.
        mRootView.viewTreeObserver.addOnGlobalLayoutListener {
            try {
                updateLayout()
            } catch (e: Throwable) {
                MLog.info("VerifySms", "UpdateLayout Error")
            }
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use requireView, which only succeeds once onCreateView has returned the root
        // view, so they run here and not in onCreateView.
        initViewModels()
        initView()
        // keyboardVisible starts false. If this first reading is below the threshold, the shrink
        // scaling is applied right away.
        updateLayout()
    }

    private fun initViewModels() {
        phoneLoginViewModel = ViewModelProviders.of(activity!!)[PhoneLoginWithViewModel::class.java]
        thirdPartyLoginViewModel = ViewModelProviders.of(activity!!)[ThirdPartyLoginViewModel::class.java]
        thirdPartyLoginViewModel.mFrom = 8

        // Removing existing observers for this owner first keeps a repeated call from registering
        // a second callback.
        phoneLoginViewModel.verifyState.removeObservers(this)
        phoneLoginViewModel.verifyState.observe(this, Observer(::onVerifyStateChanged))

        // Resend starts disabled and is enabled only when updateResendCountdown receives exactly
        // 0.
        requireView().findViewById<TextView>(R.id.btn_resend).run {
            isEnabled = false
            phoneLoginViewModel.countdown.removeObservers(this@VerifySmsCodeFragment)
            phoneLoginViewModel.countdown.observe(this@VerifySmsCodeFragment, Observer(::updateResendCountdown))
        }

        requireView().findViewById<TextView>(R.id.btn_resend).run {
            setOnClickListener {
                LoginReporter.reportResendClicked()
                phoneLoginViewModel.cancelAutoResendTimer()
                // Requests a fresh code for the last phone number, after the auto-resend timer has
                // been cancelled.
                phoneLoginViewModel.requestSmsCode(phoneLoginViewModel.lastPhone)
            }
        }

        requireView().findViewById<TextView>(R.id.had_send_phone).run {
            // Builds "+<area code> <phone>". For example, code 1 and phone 5550100 give "+1
            // 5550100". If no area code value is set, StringBuilder appends the text "null".
            text = StringBuilder("+").append(phoneLoginViewModel.selectedAreaCode.value?.code).append(" ").append(phoneLoginViewModel.lastPhone).toString()
        }
    }

    /**
     * Null events and every state other than 5 are ignored.
     */
    private fun onVerifyStateChanged(verifyEvent: LoginEvent?) {
        // State 5: verification failed, reset the input and ask again
        if (verifyEvent != null && verifyEvent.state == 5L) {
            requireView().findViewById<PinEntryEditText>(R.id.verify_code).setText("")
            // A message value of 0 means there is no string resource to show, so no toast appears.
            if (verifyEvent.message != 0) {
                ToastUtils.showToastWithDuration(verifyEvent.message, 1)
            }
            requireView().findViewById<PinEntryEditText>(R.id.verify_code).requestFocus()
            // The keyboard is shown after a 100 ms delay, the same delay used when the view is
            // first set up.
            ImeUtil.showIMEDelay(activity!!, requireView().findViewById<PinEntryEditText>(R.id.verify_code), 100L)
        }
    }

    private fun initView() {
        requireView().findViewById<PinEntryEditText>(R.id.verify_code).run {
            requestFocus()
            // With saving disabled, the field does not restore digits typed earlier when view
            // state is restored.
            isSaveEnabled = false
        }
        ImeUtil.showIMEDelay(activity!!, requireView().findViewById<PinEntryEditText>(R.id.verify_code), 100L)
        // Submits the entered code and hides the keyboard; the outcome arrives later through
        // verifyState and onVerifyStateChanged.
        requireView().findViewById<PinEntryEditText>(R.id.verify_code).setOnPinEnteredListener { str ->
            phoneLoginViewModel.verifySmsCode(str.toString())
            ImeUtil.hideIME(activity, requireView().findViewById<PinEntryEditText>(R.id.verify_code))
        }
        requireView().findViewById<PinEntryEditText>(R.id.verify_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every edit cancels the auto-resend timer, including the clearing done in
            // onVerifyStateChanged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phoneLoginViewModel.cancelAutoResendTimer()
                MLog.info("VerifySms", "SmsCode Changed ${requireView().findViewById<PinEntryEditText>(R.id.verify_code)}.text")
            }
        })
        requireView().findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            LoginReporter.reportBackClicked()
            phoneLoginViewModel.cancelAutoResendTimer()
            // fragmentManager!! throws if the fragment is no longer attached when the tap is
            // handled.
            fragmentManager!!.popBackStack()
        }
        // Passes this fragment to startLogin with the value 8, the same value assigned to mFrom.
        // Results that reach onActivityResult are forwarded to SocialPlatformManager.
        requireView().findViewById<TextView>(R.id.verify_code_facebook).setOnClickListener {
            ImeUtil.hideIME(activity, requireView().findViewById<PinEntryEditText>(R.id.verify_code))
            phoneLoginViewModel.cancelAutoResendTimer()
            thirdPartyLoginViewModel.startLogin(PlatformDef.Facebook, this)
            LoginReporter.reportThirdPartyLogin(PlatformDef.Facebook, 8)
        }
        requireView().findViewById<TextView>(R.id.verify_code_google).setOnClickListener {
            ImeUtil.hideIME(activity, requireView().findViewById<PinEntryEditText>(R.id.verify_code))
            phoneLoginViewModel.cancelAutoResendTimer()
            thirdPartyLoginViewModel.startLogin(PlatformDef.Google, this)
            LoginReporter.reportThirdPartyLogin(PlatformDef.Google, 8)
        }
    }

    /**
     * A countdown of 30 shows "30 s" with the button disabled, 0 shows the resend text with the
     * button enabled, and null or negative values show the resend text with the button disabled.
     */
    private fun updateResendCountdown(countdown: Int?) {
        requireView().findViewById<TextView>(R.id.btn_resend).run {
            text = if (countdown != null && countdown > 0) "$countdown s" else getString(R.string.resend)
            isEnabled = countdown != null && countdown == 0
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            // Exceptions from the platform's result handling become a login-failed toast and an
            // error log instead of propagating.
            SocialPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data)
        } catch (e: Throwable) {
            ToastUtils.showToast(R.string.login_failed)
            MLog.error("VerifySmsCode", "Login Failed", e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment is paused, so it does not stay open over
        // another screen.
        ImeUtil.hideIME(activity, requireView().findViewById<PinEntryEditText>(R.id.verify_code))
    }

    /**
     * True once a pass has found the frame taller than the threshold; it decides which branch of
     * updateLayout last applied.
     */
    private var keyboardVisible = false

    /**
     * -1 never equals a real frame height, so after a reset the next shrunk-state pass always
     * rewrites the views.
     */
    private var lastFrameHeight = -1

    private fun updateLayout() {
        // A listener pass can still arrive after detachment, and without this check the calls to
        // resources and requireView below could fail.
        if (isDetached) {
            return
        }
        val minHeight = resources.getDimensionPixelSize(R.dimen.verify_code_min_height)
        val rect = Rect()
        mRootView.getWindowVisibleDisplayFrame(rect)
        // The frame counts as roomy only when it is strictly taller than the threshold; equal
        // height takes the shrink branch.
        val keyboardVisibleNow = rect.height() > minHeight
        // Changing margins triggers another global layout. This guard rewrites the views only when
        // the state flips or, while shrunk, the frame height changes, so those passes do nothing.
        if (keyboardVisibleNow == keyboardVisible && (keyboardVisibleNow || rect.height() == lastFrameHeight)) return
        keyboardVisible = keyboardVisibleNow
        lastFrameHeight = rect.height()

        // In the roomy state, the unscaled dimension resources are applied.
        if (keyboardVisible) {
            requireView().findViewById<TextView>(R.id.verify_code_desc).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = resources.getDimensionPixelSize(R.dimen.verify_code_desc_top_margin)
            }
            requireView().findViewById<PinEntryEditText>(R.id.verify_code).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.verify_code_text_top_margin)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.verify_code_text_size).toFloat())
            }
            requireView().findViewById<TextView>(R.id.verify_code_facebook).apply {
                setWidth(resources.getDimensionPixelSize(R.dimen.verify_code_image_button_size))
                setHeight(resources.getDimensionPixelSize(R.dimen.verify_code_image_button_size))
            }
        } else {
            // The shortfall is measured in units of 200 dp. For example, with a threshold of 1200
            // px, a frame of 1000 px and dip2pixel returning 600, diff = 200/600 ≈ 0.33 and scale
            // ≈ 0.67. A 500 px frame gives diff ≈ 1.17, and scale is clamped to 0.
            val diff = (minHeight - rect.height()).toFloat() / DimensUtils.dip2pixel(context, 200f)
            val scale = (1 - diff).coerceAtLeast(0f)
            MLog.info("VerifySmsCode", "Min Height %s But actual Height: %s scale: %s", minHeight, mRootView.measuredHeight, scale)
            requireView().findViewById<TextView>(R.id.verify_code_desc).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = (resources.getDimensionPixelSize(R.dimen.verify_code_desc_top_margin) * scale).toInt()
            }
            requireView().findViewById<PinEntryEditText>(R.id.verify_code).apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = (resources.getDimensionPixelSize(R.dimen.verify_code_text_top_margin) * scale).toInt()
                // Text size keeps the fractional scaled value, while margins and button sizes are
                // truncated to whole pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.verify_code_text_size) * scale)
            }
            requireView().findViewById<TextView>(R.id.verify_code_facebook).apply {
                setWidth((resources.getDimensionPixelSize(R.dimen.verify_code_image_button_size) * scale).toInt())
                setHeight((resources.getDimensionPixelSize(R.dimen.verify_code_image_button_size) * scale).toInt())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the height makes the first shrunk-state pass of a recreated view apply its
        // scaling instead of matching a stale height.
        lastFrameHeight = -1
    }
}

/*
 * Runs the phone-number login screen: onCreate recovers the phone-input and SMS-verification
 * fragments by tag, then registers observers on two activity-scoped view models and logs the entry
 * source. Each observer reads the numeric state of a LoginEvent. Depending on that state it shows
 * or dismisses one shared progress dialog, shows a toast, swaps in the verification fragment, or
 * finishes the activity. Back presses stop the resend timer, then unwind fragment back stacks
 * before closing the activity.
 */
package com.duowan.minivideo.login.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle

import com.duowan.baseapi.service.user.IUserService
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.service.ServiceManager
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.baseui.dialog.ProgressLoadingDialog
import com.duowan.baseui.utils.ToastUtils
import com.duowan.login.R
import com.duowan.minivideo.login.report.LoginReporter
import com.duowan.minivideo.login.viewmodel.LoginEvent
import com.duowan.minivideo.login.viewmodel.LoginViewModelFactory
import com.duowan.minivideo.login.viewmodel.PhoneLoginWithViewModel
import com.duowan.minivideo.login.viewmodel.ThirdPartyLoginViewModel
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.log.MLog

/**
 *
 * Activity of input phone and verify code.
 *
 * @see [InputPhoneNumFragment]
 * @see [VerifySmsCodeFragment]
 */
class PhoneLoginActivity : BaseActivity() {

    /**
     * The tags let onCreate find fragments that supportFragmentManager recreated. EXTRA_KEY_FROM
     * is used both as the intent extra key and as the saved-state key.
     */
    companion object {

        private val inputPhoneFragmentTag = "input_phone_fragment"

        val verifyCodeFragmentTag = "verify_code_fragment"

        val selectAreaFragmentTag = "select_area_fragment"

        val EXTRA_KEY_FROM = "extra_from"
    }

    /**
     * This stays null until onCreate finds the fragment by tag or the send observer creates it on
     * state 4.
     */
    var verifySmsCodeFragment: VerifySmsCodeFragment? = null

    /**
     * It is only assigned from the tag lookup in onCreate. The send observer dereferences it with
     * !! when it hides the input screen.
     */
    var inputPhoneNumFragment: InputPhoneNumFragment? = null
        private set

    /**
     * showProgressDialog builds this lazily and dismissProgressDialog nulls it, so a show after a
     * dismiss builds a new dialog.
     */
    private var progressDialog: ProgressLoadingDialog? = null

    private lateinit var phoneLoginViewModel: PhoneLoginWithViewModel

    private lateinit var thirdPartyLoginViewModel: ThirdPartyLoginViewModel
    /*For data report*/
    private var mFrom: Int = 0
    /** Result of send sms code */
    private val sendSmsCodeObserver by lazy {
        // This observes sendState. On state 4 the verify fragment is brought forward: it is shown
        // if already added but hidden, or added to fragment_holder if not yet added. In both cases
        // the input fragment is hidden and the transaction is pushed under the verify tag, so Back
        // can undo it. State 5 shows a toast and dismisses the dialog; state 1 shows the dialog.
        Observer<LoginEvent> { event ->
            if (event == null) throw NullPointerException()

            if (event.state == 4L) {
                if (verifySmsCodeFragment == null) {
                    verifySmsCodeFragment = VerifySmsCodeFragment()
                }

                if (verifySmsCodeFragment!!.isAdded) {
                    if (!verifySmsCodeFragment!!.isVisible) {

                        supportFragmentManager.beginTransaction()
                                .show(verifySmsCodeFragment!!)
                                .hide(inputPhoneNumFragment!!)
                                .addToBackStack(verifyCodeFragmentTag).commit()
                    }
                } else {

                    supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_holder, verifySmsCodeFragment!!, verifyCodeFragmentTag)
                            .hide(inputPhoneNumFragment!!)
                            .addToBackStack(verifyCodeFragmentTag).commit()
                }

                // commit() only schedules the transaction, so a fragment added just above is
                // normally not visible yet and the timer starts. If the fragment was already
                // visible, the timer is not restarted.
                if (!verifySmsCodeFragment!!.isVisible) {
                    phoneLoginViewModel.startAutoResendTimer()
                }

                ToastUtils.showToast(event.message)

                dismissProgressDialog()
            } else if (event.state == 5L) {

                ToastUtils.showToast(event.message)

                dismissProgressDialog()
            } else if (event.state == 1L) {

                showProgressDialog()

            }
        }
    }
    /** Result of third party login. */
    private val thirdPartyLoginObserver by lazy {
        // Unlike the other two observers, this one ignores null events instead of throwing. States
        // 5 and 3 are handled alike.
        Observer<LoginEvent> { event ->

            if (event == null) return@Observer

            if (event.state == 1L) {
                // nothing to do while the request is only started
            } else if (event.state == 6L) {

                showProgressDialog()

            } else if (event.state == 5L || event.state == 3L) {

                ToastUtils.showToast(event.message)

                dismissProgressDialog()

            } else if (event.state == 4L) {

                dismissProgressDialog()
                // finish() does not return from the lambda, so the toast below still runs.
                finish()

                ToastUtils.showToast(event.message)

            }
        }
    }
    /** Result of verify sms code. */
    private val verifySmsCodeObserver by lazy {
        // The state is logged before the null check, so a null event is logged as null and then
        // throws. State 5 dismisses the dialog without a toast.
        Observer<LoginEvent> { event ->
            MLog.info("BaseActivity", "Verify Sms Code Result: %s", event?.state)

            if (event == null) throw NullPointerException()

            if (event.state == 4L) {

                ToastUtils.showToast(event.message)

                dismissProgressDialog()

                finish()
            } else if (event.state == 5L) {

                dismissProgressDialog()
            } else if (event.state == 1L) {

                showProgressDialog()

            }
        }
    }

    /**
     * These sizes are in dp and are converted with the app context's density. For example, 100 dp
     * becomes 200 px at density 2.0.
     */
    private val dialogWidthDp = 100

    private val dialogHeightDp = 80


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_phone_login)

        // On a fresh start both lookups return null. They run before initViewModels so the
        // observers see the recovered fragments.
        verifySmsCodeFragment = supportFragmentManager.findFragmentByTag(verifyCodeFragmentTag) as VerifySmsCodeFragment?

        inputPhoneNumFragment = supportFragmentManager.findFragmentByTag(inputPhoneFragmentTag) as InputPhoneNumFragment?

        initViewModels()

        initFromArguments(savedInstanceState)
    }

    /**
     * The parameter is the saved-state bundle. A fresh launch reads the source from the intent
     * extras, and a restore reads what onSaveInstanceState stored. getInt yields 0 when the key is
     * absent, which is why 0 is logged as a warning. The entry report is sent on every creation,
     * recreation included.
     */
    private fun initFromArguments(outStateInstance: Bundle?) {
        if (outStateInstance == null) {
            val intent = intent
            mFrom = intent.extras.getInt(EXTRA_KEY_FROM)
            MLog.info("BaseActivity", "Intent getArgument  From: " + mFrom)
        } else {
            mFrom = outStateInstance.getInt(EXTRA_KEY_FROM)
            MLog.info("BaseActivity", "savedInstanceState getArgument From: " + mFrom)
        }
        if (mFrom == 0) {
            MLog.warn("BaseActivity", "Maybe some error about " + mFrom)
        }
        LoginReporter.updateFrom(mFrom)
        LoginReporter.reportEnter()
    }

    /**
     * The timer is cancelled before any pop. The order is: the input fragment's child stack, then
     * the stack holding the input fragment (where the verify transaction was pushed), then the
     * platform fragmentManager, and finally the default behavior.
     */
    override fun onBackPressed() {
        phoneLoginViewModel.cancelAutoResendTimer()

        if (inputPhoneNumFragment != null && inputPhoneNumFragment!!.childFragmentManager.backStackEntryCount > 0) {
            inputPhoneNumFragment!!.childFragmentManager.popBackStack()
            return
        }

        // Elvis binds tighter than >, so a null manager counts as 0 entries.
        if (inputPhoneNumFragment != null && inputPhoneNumFragment!!.fragmentManager?.backStackEntryCount ?: 0 > 0) {

            inputPhoneNumFragment!!.fragmentManager!!.popBackStack()
            return

        }

        if (fragmentManager.backStackEntryCount > 0) {

            fragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The view models come from an activity-scoped provider, so they outlive recreation. Observers
     * are bound to this activity's lifecycle. Area codes are requested on every onCreate.
     */
    private fun initViewModels() {
        val modelProvider = ViewModelProviders.of(this, LoginViewModelFactory())

        thirdPartyLoginViewModel = modelProvider.get(ThirdPartyLoginViewModel::class.java)

        phoneLoginViewModel = modelProvider.get(PhoneLoginWithViewModel::class.java)

        phoneLoginViewModel.loadAreaCodes()

        phoneLoginViewModel.sendState.observe(this, sendSmsCodeObserver)

        phoneLoginViewModel.verifyState.observe(this, verifySmsCodeObserver)

        phoneLoginViewModel.loggingIn.observe(this, Observer { isLoggingIn ->
            if (isLoggingIn == true) {

                // When loggingIn becomes true, the user service opens the profile of the current
                // uid with this activity.
                ServiceManager.getInstance().getService(IUserService::class.java)
                        .openUserProfile(this, AccountHelper.getUid(), 1)
            }
        })

        thirdPartyLoginViewModel.eventLiveData.observe(this, thirdPartyLoginObserver)
    }

    /**
     * This stores mFrom so initFromArguments can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt(EXTRA_KEY_FROM, mFrom)
    }

    /**
     * An existing dialog is reused after its text and indeterminate flag are reset. A new one is
     * built with the converted dp sizes, empty text and no cancel on outside touch.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressLoadingDialog.Builder().width(
                    DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogWidthDp))
                    .height(
                            DimenConverter.dip2px(BasicConfig.getInstance().appContext, dialogHeightDp))
                    .text("").indeterminate(true).canceledOnTouchOutside(false).build()
        } else {
            progressDialog?.setText("")
            progressDialog?.setIndeterminate(true)
        }

        progressDialog?.show(this, "login_sms_code")
    }

    /**
     * Nulling the field makes the next showProgressDialog build a fresh dialog.
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}

/*
 * Runs phone and third-party login for the login screens and publishes the outcomes as LiveData.
 * It registers with AuthModel and EventBus2 in init and removes both in onCleared. In the phone
 * flow, requestVerificationCode stores the number and asks for an SMS, the result callback fills
 * verificationState or verificationFailed, and verifyPhoneCode logs in. AuthModel then calls
 * onLoginInterceptor, which fetches the profile through LoginModel. Depending on the outcome, it
 * saves the user and phone code and then signals loginSuccess or newUser, or it shows a toast.
 * Callers set countryCode before requesting; -1 means it is unset.
 */
package com.dorvarex.callme.login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.IPhoneCodeModel
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.impl.LoginModel
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.IAuthListener
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.util.toast.ToastUtil

class LoginViewModel : ViewModel(), IAuthListener {
    companion object {
        private val tag = LoginViewModel::class.java.simpleName
    }

    /**
     * Set to true only after the profile has been fetched and saved; the shown code never sets it
     * to false.
     */
    var loginSuccess = MutableLiveData<Boolean>()
        private set
    var loginFinished = MutableLiveData<Boolean>()
        private set
    val verificationState = MutableLiveData<VerificationState>()
    val verificationFailed = MutableLiveData<Boolean>()
    /** A new user (the backend has no profile yet), who first completes the profile. */
    val newUser = MutableLiveData<AuthInfo>()
    private var loginIntercepted = false
    /**
     * Stays false until the first successful SMS request, and is then read as the hasSend flag of
     * the next states.
     */
    private var codeSent = false

    var userInfo: LpfUser.UserInfo? = null
        private set
    var countryCode: Int = -1
    var phoneNumber: String = ""

    init {
        AuthModel.addListener(this, true)// register callback
        EventBus2.subscribe(this)
    }

    /**
     * Undoes both registrations made in init, so the cleared model gets no more callbacks.
     */
    override fun onCleared() {
        super.onCleared()
        AuthModel.removeListener(this)
        EventBus2.unSubscribe(this)
    }

    /**
     * login fail
     */
    override fun onLoginFailed(result: AuthFailResult) {
        KLog.i(tag, "onLoginFailed,result:$result")
        ToastUtil.toast(result.description)
    }

    /**
     * login cancel
     */
    override fun onLoginCancel() {
    }

    /**
     * intercept
     */
    override fun onLoginInterceptor(account: AuthInfo) {
        KLog.i(tag, "onLoginInterceptor,account:$account")
        // Records whether AuthModel reports the account as new, before the profile request starts.
        loginIntercepted = account.isNewUser
        requestUserInfo(account)
    }

    /**
     * login success。not use
     */
    override fun onLoginSuccess(info: AuthInfo) {
        KLog.i(tag, "onLoginSuccess,info:$info")
    }

    /**
     * request the user info of the account, then save the login info and the phone code
     */
    private fun requestUserInfo(account: AuthInfo) {
        LoginModel.loginSuccess(account, object : ILoginService.UserInfoCallback<LpfUser.UserInfo> {
            override fun onSuccess(result: LpfUser.UserInfo) {
                KLog.i(tag, "loginSuccessReq Jump Home")
                // A successful fetch stores the server's uid, nickname and avatar, along with the
                // new-user flag.
                AuthModel.saveUserInfo(result.uid, result.nickName, result.avatarUrl, account.isNewUser)
                persistPhoneCode()
                loginSuccess.value = true
            }

            override fun onFailure(errorCode: Int, desc: String) {
                when (errorCode) {
                    // Code 1 is treated as a new user. The uid becomes the nickname, the head URL
                    // (or "" when null) the avatar, and the user goes on to confirm the profile.
                    1 -> {
                        KLog.i(tag, "onDataNotAvailable 新用户注册，跳转信息确认页面")
                        val nickname = account.uid.toString()
                        val avatar = account.headUrl?.toString() ?: ""
                        AuthModel.saveUserInfo(account.uid, nickname, avatar, account.isNewUser)
                        persistPhoneCode()
                        newUser.value = account
                    }
                    // Code 2 only shows a toast and loginSuccess is not signalled. Any other code
                    // shows its description, so the user can try again.
                    2 -> {
                        KLog.i(tag, "onDataNotAvailable 昵称违规")
                        ToastUtil.showToast(R.string.login_nickname_illegal)
                    }
                    else -> {
                        KLog.i(tag, "onDataNotAvailable errorCode:$errorCode,desc:$desc")
                        ToastUtil.toast(desc)
                    }
                }
            }
        })
    }

    /**
     * Saves whatever phoneNumber and countryCode hold at that moment, so a login without an
     * earlier requestVerificationCode keeps their defaults.
     */
    private fun persistPhoneCode() {
        // The phone code is set before it is saved, and both calls are skipped when
        // IPhoneCodeModel is not found.
        ServiceAxis.getService(IPhoneCodeModel::class.java)?.setPhoneCode(phoneNumber, countryCode)
        ServiceAxis.getService(IPhoneCodeModel::class.java)?.savePhoneCode()
    }

    /**
     * SMS callback
     */
    override fun onRequestVerificationCodeRes(result: AuthFailResult) {
        KLog.i(tag, "onRequestCodeRes,result:$result")
        // A nonzero resultCode shows a toast and sets verificationFailed; zero publishes a new
        // state.
        if (result.resultCode != 0) {
            ToastUtil.showToast(R.string.login_request_sms_failed)
        }
        if (result.resultCode == 0) {// success
            // hasSend is read before the flag is flipped. The first success gives (true, false),
            // and each later success gives (true, true).
            verificationState.value = VerificationState(true, codeSent)
            codeSent = true
        } else {// fail
            verificationFailed.value = true
            KLog.i(tag, "onRequestVerificationCodeRes fail,description:$result")
        }
    }

    fun requestVerificationCode(phoneNumber: String) {
        // Stored so that persistPhoneCode later saves the number that received the code.
        this.phoneNumber = phoneNumber
        AuthModel.requestVerificationCode(countryCode, this.phoneNumber)
    }

    fun verifyPhoneCode(phoneNumber: String, code: String) {
        // The phoneNumber passed here is not stored, so the saved phone code keeps the number from
        // the last requestVerificationCode.
        AuthModel.loginWithVerificationCode(countryCode, phoneNumber, code)
    }

    fun getLastPhoneNumber(): String? {
        return ServiceAxis.getService(IPhoneCodeModel::class.java)?.getLastPhone()
    }

    fun getSavedCountryCode(): Int {
        // Returns -1, the same as the unset countryCode, when the service is absent.
        return ServiceAxis.getService(IPhoneCodeModel::class.java)?.getCountryCode() ?: -1
    }

    fun loginWithFacebook(currentActivity: AeFragmentActivity) {
        // The result arrives through the IAuthListener callbacks above, the same as for phone
        // login.
        AuthModel.loginWithThirdParty(currentActivity, ThirdPartyProduct.FACEBOOK)// facebook login
    }

    fun loginWithGoogle(currentActivity: AeFragmentActivity) {
        AuthModel.loginWithThirdParty(currentActivity, ThirdPartyProduct.GOOGLE)// google login
    }

    /**
     * hasSend tells whether an earlier SMS request had already succeeded.
     */
    class VerificationState(val isSuccess: Boolean, val hasSend: Boolean)
}

/*
 * Turns a login from the screen into one value on loginResult, where null means failure. It calls
 * LoginService.login, and when the result says the account still needs user info, it chains
 * setInitUserInfo before posting. Both calls go through enqueue, and trackLogin reports the
 * outcome of the first step to StatisticsManager.
 */
package com.ai.fly.login

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.login.LoginState
import com.ai.fly.base.wup.VF.LoginRsp
import com.sydero.account.entity.AccountLoginResult
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.util.statistics.StatisticsManager
import io.reactivex.Observable

class LoginViewModel(application: Application?) : CancelableAppViewModel(application) {

    /**
     * Observers receive either a successful LoginState or null on every failure path.
     */
    val loginResult = MutableLiveData<LoginState>()
    private val loginService = ComponentRegistry.getComponent(LoginService::class.java)

    fun login(loginMethod: Int, openId: String?, sIdToken: String?, sBusinessToken: String?, accountLoginResult: AccountLoginResult) {
        val e: Observable<LoginState> = loginService.login(loginMethod, openId, sIdToken, sBusinessToken)
        enqueue(e, object : ViewModelCallback<LoginState?> {
            override fun onCallback(result: Result<LoginState?>) {
                val loginState = result.value
                if (loginState == null) {
                    loginResult.setValue(null)
                    trackLogin(false, loginMethod, "data null")
                } else if (loginState.autoLogin) {
                    // the account still needs its nickname and icon
                    initUserInfo(loginMethod, accountLoginResult, loginState, loginState.loginRsp)
                } else if (loginState.success) {
                    loginResult.setValue(loginState)
                    trackLogin(true, loginMethod, "")
                } else {
                    loginResult.setValue(null)
                    trackLogin(false, loginMethod, "result=" + result?.value?.resultCode)
                }
            }
        })
    }

    private fun initUserInfo(loginType: Int, result: AccountLoginResult, state: LoginState, loginModel: LoginRsp?) {
        // The account's email is sent as the nickname, with no icon and eMod 1.
        val userInfoRes = loginService.setInitUserInfo(
                result.email, null, 1, loginModel)

        enqueue(userInfoRes, object : ViewModelCallback<Boolean?> {
            override fun onCallback(result: Result<Boolean?>) {
                val b = result.value
                // Null and false both count as failure, and in that case no state is posted.
                if (b == null || b == false) {
                    loginResult.setValue(null)
                    return
                }
                // The same LoginState is reused and switched to success, because the service's
                // login reported success as false for this case.
                state.success = true
                loginResult.setValue(state)
            }
        })
    }

    private fun trackLogin(success: Boolean, loginType: Int, msg: String) {
        // The label is FACEBOOK for type 1 and GOOGLE for any other type, with the message
        // appended on failure; for example, type 2 failing with result=-2 gives GOOGLE-result=-2.
        StatisticsManager.getInstance().onEvent(
                if (success) "LoginSuccess" else "LoginFailed",
                if (loginType == 1) "FACEBOOK" + if (success) "" else "-$msg" else "GOOGLE" + if (success) "" else "-$msg"
        )
    }
}

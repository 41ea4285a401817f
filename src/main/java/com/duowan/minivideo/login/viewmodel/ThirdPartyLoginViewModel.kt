/*
 * Runs third-party sign-in for Facebook and Google. startLogin turns away other platforms and
 * offline devices, then asks SocialPlatformManager for authorization. On success it copies the
 * returned user id and token into a PlatformData, which submitPlatformData hands to
 * OverseaLoginManager for the app's own login. Every step is published on eventLiveData as a
 * LoginEvent pairing an event code with a string resource id, and each outcome is reported to
 * LoginReporter tagged with mFrom.
 */
package com.duowan.minivideo.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.v4.app.Fragment

import com.duowan.baseapi.service.share.wrapper.PlatformData
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.login.R
import com.duowan.minivideo.login.oversea.OverseaLoginCallback
import com.duowan.minivideo.login.oversea.OverseaLoginManager
import com.duowan.minivideo.login.report.LoginReporter
import com.facebook.WebDialog
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.MLog
import com.yy.socialplatform.SocialPlatformManager
import com.yy.socialplatform.callback.AuthCallback
import com.yy.socialplatform.data.AuthError
import com.yy.socialplatform.data.AuthResult

class ThirdPartyLoginViewModel : ViewModel() {

    val TAG = "ThirdPartyLogin"

    val eventLiveData = MutableLiveData<LoginEvent>()

    /**
     * Read once when the view model is constructed, so later changes to LoginReporter.loginFrom
     * are not seen unless this field is reassigned.
     */
    var mFrom: Int = LoginReporter.loginFrom

    fun startLogin(platform: PlatformDef, fragment: Fragment) {
        // This when only filters. Facebook and Google fall through its empty branch, while any
        // other platform posts event 5 with login_not_support and stops.
        when (platform) {
            PlatformDef.Facebook, PlatformDef.Google -> {
            }
            else -> {
                postEvent(5L, R.string.login_not_support)
                return
            }
        }

        // An offline device posts the same failure code 5 before any event 1 is sent, so observers
        // see no start event.
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) {
            postEvent(
                5L,
                R.string.network_not_available
            )
            return
        }

        postEvent(1L)
        // Facebook maps to share type 5 and Google to 6. The else branch cannot be reached,
        // because the first when already returned for every other platform.
        val shareType = when (platform) {
            PlatformDef.Facebook -> 5
            PlatformDef.Google -> 6
            else -> throw Exception("Not Support Platform $platform")
        }

        // Only Google posts event 6 here, right after event 1 and before authorization begins.
        if (platform == PlatformDef.Google) {
            postEvent(6L)
        }

        // The Facebook dialog theme is set for both platforms, including Google.
        WebDialog.setWebDialogTheme(R.style.FacebookLoadingDialog)

        SocialPlatformManager
            .instance()
            .login(
                shareType,
                fragment,
                object : AuthCallback {
                    override fun onError(error: AuthError?) {
                        var errMsgId = R.string.third_party_auth_error
                        // Only errorCode 5 switches the message to login_app_client_inavailable. A
                        // null error or any other code keeps the generic third_party_auth_error.
                        if (error != null && error.errorCode == 5) {
                            errMsgId = R.string.login_app_client_inavailable
                        }
                        postEvent(5L, errMsgId)
                        // Authorization results are reported with 0 for error, 2 for cancel and 1
                        // for success.
                        LoginReporter.reportAuthResult(platform, 0, "${error}", mFrom)
                        MLog.warn(TAG, "Login $platform Error! Result:  ${error}")
                    }

                    override fun onCancel() {
                        postEvent(
                            3L,
                            R.string.third_party_auth_cancel
                        )
                        LoginReporter.reportAuthResult(platform, 2, "Cancel", mFrom)
                        MLog.warn(TAG, "Auth $platform Canceled!")
                    }

                    override fun onSuccess(result: AuthResult?) {
                        // A null result is handled like an error (event 5, report code 0), so the
                        // login step is never reached without data.
                        if (result == null) {
                            postEvent(
                                5L,
                                R.string.third_party_auth_error
                            )
                            LoginReporter.reportAuthResult(platform, 0, "Result Empty", mFrom)
                            return
                        }
                        postEvent(6L)
                        LoginReporter.reportAuthResult(platform, 1, "", mFrom)
                        val platformData = PlatformData()
                        platformData.type = platform
                        // The platform user id fills both the uid and the openId, and the token
                        // comes from the same authInfo.
                        platformData.db.setUid(result.authInfo.userId)
                        platformData.db.setToken(result.authInfo.token)
                        platformData.db.setOpenId(result.authInfo.userId)

                        submitPlatformData(platformData)
                        MLog.info(TAG, "Auth $platform Success! $result")
                    }
                }
            )
    }

    private fun submitPlatformData(platform: PlatformData) {

        OverseaLoginManager.login(platform, object : OverseaLoginCallback {

            override fun onError(errcode: Int, e: Throwable?) {
                // Login results use 0 for failure and 2 for success. This differs from
                // reportAuthResult, where 2 means cancel.
                LoginReporter.reportLoginResult(platform.type, 0, "Errcode:$errcode Exception:$e", mFrom)
                postEvent(5L, R.string.login_failed)
            }

            override fun onSuccess() {
                LoginReporter.reportLoginResult(platform.type, 2, "", mFrom)
                postEvent(4L, R.string.login_success)
            }
        })
    }

    /**
     * Assigns value directly, which LiveData allows only on the main thread. Callers that pass no
     * message get a resource id of 0.
     */
    private fun postEvent(event: Long, msg: Int = 0) {
        eventLiveData.value = LoginEvent(event, msg)
    }
}

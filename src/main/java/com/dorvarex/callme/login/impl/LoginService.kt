/*
 * Implements ILoginService by configuring the auth service and forwarding every other call. User
 * lookups, updates and login registration go to LoginModel, login screens go to LoginActivity, and
 * anchor status goes to a new ApplyAnchorViewModel. init is the only method that touches
 * IAuthService: it sets the language, app id and SMS length there, then starts LoginKickOutUtil.
 */
package com.dorvarex.callme.login.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.activity.LoginActivity
import com.dorvarex.callme.login.util.LoginKickOutUtil
import com.dorvarex.callme.login.viewmodel.ApplyAnchorViewModel
import com.yy.liveplatform.proto.nano.LpfUser
import java.util.Locale
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.AuthInfo
import tv.athena.auth.api.IAuthService
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.LocaleUtils

@ServiceRegister(serviceInterface = ILoginService::class)
/**
 * see [ILoginService]
 */
class LoginService : ILoginService {

    override fun init(appId: Long) {
        try {
            val language = LocaleUtils.getLanguage()
            val region = LocaleUtils.getRegion()
            // Builds a tag such as "en-US" from language "en" and region "US". Locale.ENGLISH
            // keeps the formatting independent of the device locale.
            val fullLanguage = String.format(Locale.ENGLISH, "%s-%s", language, region)
            // Each step is null-safe, so a missing auth service or config skips all settings, yet
            // LoginKickOutUtil.init still runs.
            ServiceAxis.AxisServices.getService(IAuthService::class.java)
                ?.config()?.setLanguage(fullLanguage)
                ?.setAppId("$appId")
                ?.setSmsLength("4")
                ?.apply()

            LoginKickOutUtil.init()

        } catch (e: UnsatisfiedLinkError) {
            KLog.error("LoginService", "initLogin failed", e)
        } catch (e: RuntimeException) {
            KLog.error("LoginService", "initLogin failed", e)
        }
    }

    override fun toLoginActivity(act: Activity) {
        // Both overloads pass true to LoginActivity.launch.
        LoginActivity.launch(act, true)
    }

    override fun toLoginActivity(context: Context) {
        LoginActivity.launch(context, true)
    }

    override fun queryUserInfo(uids: LongArray, callback: ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>>?) {
        LoginModel.fetchUserInfos(uids, callback)
    }

    override fun updateUserInfoByPropsReq(props: Map<String, String>, callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) {
        LoginModel.updateUserInfoByProps(props, callback)
    }

    override fun getLoginUserInfo(): MutableLiveData<LpfUser.UserInfo> {
        return LoginModel.getLoginUserInfo()
    }

    /**
     * No callback is passed, so the only visible results are the cache entry and the LiveData
     * refresh that LoginModel.loginSuccess triggers.
     */
    override fun autoLoginSuccess(info: AuthInfo) {
        LoginModel.loginSuccess(info, null)
    }

    override fun queryAnchorStatus(application: Application, callback: ILoginService.AnchorStatusCallback) {
        // A new view model is built from the given Application on each call, and this service does
        // not keep it.
        ApplyAnchorViewModel(application).fetchUserInfo(callback)
    }

    companion object

}

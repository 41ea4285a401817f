/*
 * Defines the contract for login, opening the login page, and reading or updating user and anchor
 * data, with results reported through callbacks that deliver either a value or an error code with
 * text.
 */
package com.dorvarex.callme.login

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthInfo

interface ILoginService {

    fun init(appId: Long)

    /**
     * 自动登录成功后的通知
     */
    fun autoLoginSuccess(webSession: AuthInfo)

    /**
     *拉起登录页面
     */
    fun toLoginActivity(context: Context)

    /**
     * 拉起login页面
     */
    fun toLoginActivity(activity: Activity)

    interface AnchorStatusCallback {
        fun onSuccess(status: Int)

        fun onFailure(errorCode: Int, desc: String)
    }

    /**
     * 获取主播认证信息
     */
    fun queryAnchorStatus(application: Application, callBack: AnchorStatusCallback)

    /**
     * The result is a MutableLiveData, so any holder can both observe the user and set it.
     */
    fun getLoginUserInfo(): MutableLiveData<LpfUser.UserInfo>

    interface UserInfoCallback<T> {

        fun onSuccess(info: T)

        fun onFailure(errorCode: Int, desc: String)
    }

    /**
     * The callback is nullable, so a caller may pass null.
     */
    fun queryUserInfo(uids: LongArray, callBack: UserInfoCallback<Array<LpfUser.UserInfo>>?)

    fun updateUserInfoByPropsReq(props: Map<String, String>, callBack: UserInfoCallback<LpfUser.UserInfo>?)

    companion object Holder
}

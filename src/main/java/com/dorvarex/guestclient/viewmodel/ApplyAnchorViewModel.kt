package com.dorvarex.guestclient.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IUserInfoService
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.ServiceAxis

/**
 * Loads the signed-in user's info through IUserInfoService and turns the result into LiveData
 * flags plus a numeric status for an optional AnchorStatusCallback. Code 2 gives 1. Code 0 with
 * type 2 gives 0. Code 0 with anchorApply true gives 2, and with any other anchorApply it gives 1.
 * Every other outcome sets errorState and calls onFailure. Because the flags use setValue, the
 * listener callbacks have to run on the main thread.
 */
class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 是否需要申请
     */
    val applyRequiredState = MutableLiveData<Boolean>()

    /**
     * 用户是否是主播
     */
    val anchorState = MutableLiveData<Boolean>()

    /**
     * 获取失败
     */
    val errorState = MutableLiveData<Boolean>()

    /**
     * 获取主播申请的状态
     */
    fun fetchAnchorStatus(statusCallback: ILoginService.AnchorStatusCallback?) {
        Logger.debug(TAG, "getUserInfo()")

        val headers: MutableMap<String, Any> = HashMap()
        headers["uid"] = AuthInfo.getMyUid()

        val userInfoService = ServiceAxis.getService(IUserInfoService::class.java)
        userInfoService?.getUserInfo(AuthInfo.getMyUid(), 16, object : OnValueListener<UserInfo> {
            override fun onRemote(response: UserInfo?, code: Int, msg: String) {
                super.onRemote(response, code, msg)
                try {
                    Logger.info(TAG, "getUserInfo success: $response code:$code msg:$msg")
                    // This branch does not read response, so a null response with code 2 still
                    // counts as success.
                    if (code == 2) {
                        applyRequiredState.setValue(false)
                        Logger.debug(TAG, "code == 2")
                        statusCallback?.onSuccess(1)
                    } else if (code == 0 && response != null) {
                        // A null type throws here, and the catch below turns that into a failure
                        // that keeps the original code.
                        if (response.type!! == 2.toByte()) {
                            Logger.debug(TAG, "response.type == 2")
                            anchorState.setValue(true)
                            statusCallback?.onSuccess(0)
                        }else{
                            // Both null and false go to the else branch, which reports 1.
                            if (response.anchorApply == true) {
                                Logger.debug(TAG, "type not equal 2")
                                anchorState.setValue(false)
                                statusCallback?.onSuccess(2)
                            }else{
                                Logger.debug(TAG, "not user,not apply need apply")
                                applyRequiredState.setValue(false)
                                statusCallback?.onSuccess(1)
                            }
                        }
                    } else {
                        Logger.info(TAG, "code = $code")
                        errorState.setValue(true)
                        statusCallback?.onFailure(code, desc = msg)
                    }
                } catch (e: Exception) {
                    Logger.info(TAG, "Exception = $e")
                    errorState.setValue(true)
                    statusCallback?.onFailure(code, desc = e.toString())
                }

            }

            // On a transport error, onFailure gets the error code, and desc is the throwable's
            // text ("null" if it is absent).
            override fun onError(errorCode: Int, err: Throwable?) {
                super.onError(errorCode, err)
                Logger.info(TAG, "getUserInfo failed : $err")
                errorState.setValue(true)
                statusCallback?.onFailure(errorCode, desc = err.toString())
            }

        })
    }

    companion object {

        private const val TAG = "ApplyAnchorViewModel"
    }
}

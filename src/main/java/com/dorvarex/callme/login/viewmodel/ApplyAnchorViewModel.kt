/*
 * Finds the logged-in user's anchor status by asking IUserInfoService for that uid's info. The
 * remote answer is reduced to a status of 0, 1 or 2 passed to an optional callback, and one
 * LiveData flag is set to match. The code 2 answer, any other code, a thrown exception and onError
 * each end in exactly one callback call. Cached answers produce nothing. Because LiveData.value
 * may only be set on the main thread, onRemote and onError must be delivered there.
 */
package com.dorvarex.callme.login.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IUserInfoService

class ApplyAnchorViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        private const val TAG = "ApplyAnchorViewModel"
    }

    /**
     * Only ever set to false. This happens on remote code 2, or when the user is neither type 2
     * nor has anchorApply set.
     */
    val applyStatus = MutableLiveData<Boolean>()
    /**
     * True when the user's type is 2, and false when anchorApply is true instead.
     */
    val anchorLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true on every failure path and never reset here.
     */
    val failureLiveData = MutableLiveData<Boolean>()

    fun fetchUserInfo(statusCallback: ILoginService.AnchorStatusCallback?) {
        Logger.d(TAG, "getUserInfo()")
        val map = HashMap<String, Any>()
        map["uid"] = tv.athena.auth.api.AuthModel.getUid()

        val mLogin = tv.athena.core.axis.ServiceAxis.getService(IUserInfoService::class.java)
        // The second argument is 1 shl 4, that is 16: the remote lookup only.
        mLogin?.getUserInfo(tv.athena.auth.api.AuthModel.getUid(), 1.shl(4), object : OnValueListener<UserInfo> {
            // Only calls super, so a cached value reports no status and the caller waits for
            // onRemote or onError.
            override fun onCache(value: UserInfo?) {
                super.onCache(value)
            }

            override fun onRemote(value: UserInfo?, code: Int, msg: String) {
                super.onRemote(value, code, msg)
                try {
                    Logger.e(TAG, "getUserInfo success: $value code:$code msg:$msg")
                    // Code 2 gives status 1 whatever the value is. For code 0 with a value, type 2
                    // gives 0, then anchorApply true gives 2, and otherwise 1. Any other code, or
                    // code 0 with a null value, ends in onFailure with the server's message.
                    if (code == 2) {
                        applyStatus.value = false
                        Logger.d(TAG, "code == 2")
                        statusCallback?.onSuccess(1)
                    } else if (code == 0 && value != null) {
                        // The type is checked first, so a user with type 2 and anchorApply true
                        // reports 0. A null type throws here, and the catch turns that into
                        // onFailure.
                        if (value.type!! == 2.toByte()) {
                            Logger.d(TAG, "response.type == 2")
                            anchorLiveData.value = true
                            statusCallback?.onSuccess(0)
                        } else if (value.anchorApply != null && value.anchorApply!!) {
                            Logger.d(TAG, "type not equal 2")
                            anchorLiveData.value = false
                            statusCallback?.onSuccess(2)
                        } else {
                            Logger.d(TAG, "not user,not apply need apply")
                            applyStatus.value = false
                            statusCallback?.onSuccess(1)
                        }
                    } else {
                        Logger.e(TAG, "code = $code")
                        failureLiveData.value = true
                        statusCallback?.onFailure(code, msg)
                    }
                } catch (e: Exception) {
                    Logger.e(TAG, "Exception = $e")
                    failureLiveData.value = true
                    statusCallback?.onFailure(code, "$e")
                }
            }

            override fun onError(errorCode: Int, error: Throwable?) {
                super.onError(errorCode, error)
                Logger.e(TAG, "getUserInfo failed : $error")
                failureLiveData.value = true
                // When error is null, the message passed on is the text "null".
                statusCallback?.onFailure(errorCode, "$error")
            }
        })
    }

}

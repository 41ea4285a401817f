/*
 * Receives the logout response and only logs its message; the result and its value may both be
 * null, and the safe calls then print null.
 */
package com.ai.fly.settings

import android.util.Log
import com.ai.fly.base.wup.VF.LogoutRsp
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback

internal object LogoutCallback : ViewModelCallback<LogoutRsp> {
    override fun onCallback(result: Result<LogoutRsp>?) {
        Log.d("Setting", "Logout result: ${result?.value?.sMsg}")
    }
}

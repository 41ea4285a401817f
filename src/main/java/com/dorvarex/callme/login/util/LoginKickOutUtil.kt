/*
 * Reacts to kick-out events from the auth layer. init subscribes this object on EventBus2, and the
 * generated binder then delivers each KickOutEvent to onKickOut. Codes 1005 and 1003 show a long
 * toast that includes the uid, code 100 opens the login screen, and any other code is only logged.
 */
package com.dorvarex.callme.login.util

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.R
import java.util.Locale
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.util.AppContextHolder
import tv.athena.util.taskexecutor.TaskExecutor2

object LoginKickOutUtil{

    /**
     * setValue must run on the main thread, so onKickOut's code-100 branch relies on being called
     * there.
     */
    private var kickOutState = MutableLiveData<Boolean>()

    /**
     * Must run before any KickOutEvent can reach onKickOut.
     */
    fun init(){
        TaskExecutor2<Boolean> { EventBus2.subscribe(LoginKickOutUtil) }
                .resultOn(TaskExecutor2.MAIN)
                .execute()
    }

    @MessageBinding
    fun onKickOut(event: KickOutEvent) {
        KLog.info("LoginKickOutUtil", "onKickOut uid=${event.uid} code=${event.code}")
        when {
            event.code == 1005 || event.code == 1003 -> {
                var message = AppContextHolder.appContext.resources.getString(R.string.login_block_logout)
                // If the template's format specifiers do not fit a single string argument, format
                // throws and the unformatted template is shown instead.
                message = try {
                    String.format(Locale.ENGLISH, message, event.uid.toString())
                }catch (e : Exception){
                    e.printStackTrace()
                    message
                }
                Toast.makeText(AppContextHolder.appContext, message, Toast.LENGTH_LONG).show()
            }
            event.code == 100 -> {
                kickOutState.value = true
                navigateToLogin()
            }
        }
    }


    private fun navigateToLogin(){
        kickOutState.value = null
        val loginService = ServiceAxis.getService(ILoginService::class.java)
        // getService may return null, in which case no navigation happens.
        loginService?.toLoginActivity(AppContextHolder.appContext)
    }
}

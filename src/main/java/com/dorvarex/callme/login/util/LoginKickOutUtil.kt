package com.dorvarex.callme.login.util

import android.widget.Toast
import androidx.lifecycle.j
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.R
import java.util.Locale
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.a.a_2
import tv.athena.util.q

/**
 * Reacts only to the kick-out event type delivered through the Sly binder; codes other than 1005,
 * 1003 and 100 are logged and ignored.
 */
object LoginKickOutUtil{

    private var kickOutState = j<Boolean>()

    fun init(){
        tv.athena.util.taskexecutor.b<Boolean> { tv.athena.core.sly.a_2.a.a(LoginKickOutUtil) }
                .b(tv.athena.util.taskexecutor.b.b_3)
                .a()
    }

    @MessageBinding
    fun onKickOut(event: a_2) {
        tv.athena.klog.api.b.b("LoginKickOutUtil", "onKickOut uid=${event.a()} code=${event.b()}")
        when {
            event.b() == 1005 || event.b() == 1003 -> {
                var message = q.a().resources.getString(R.string.login_block_logout)
                // If the resource text has no usable format slot for the uid and formatting
                // throws, the unformatted text is shown instead.
                message = try {
                    String.format(Locale.ENGLISH, message, event.a().toString())
                }catch (e : Exception){
                    e.printStackTrace()
                    message
                }
                Toast.makeText(q.a(), message, Toast.LENGTH_LONG).show()
            }
            // Only code 100 sends the user to the login screen; 1005 and 1003 show a toast and
            // leave the current screen in place.
            event.b() == 100 -> {
                kickOutState.b(true)
                navigateToLogin()
            }
        }
    }


    private fun navigateToLogin(){
        kickOutState.b(null)
        val loginService = tv.athena.core.axis.a_2.a.a(ILoginService::class.java)
        loginService?.toLoginActivity(q.a())
    }
}

/*
 * Settings screen with back, about and logout controls. Tapping logout calls AuthModel.logout
 * through LogoutClickListener, and the resulting LogoutEvent comes back over SlyBus to
 * onLogoutSuccess. The activity subscribes in onCreate and unsubscribes in onDestroy, so it
 * receives events only between those two calls.
 */
package com.dorvarex.callme.personal.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.R
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.SlyBus
import tv.athena.klog.api.KLog

/**
 * Settings screen. A LogoutEvent may close it and route to the login screen.
 */
class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_activity_setting)
        initClickListeners()
        SlyBus.subscribe(this)
    }

    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(LogoutClickListener)
    }

    /**
     * Reached through SettingActivity$$SlyBinder for each LogoutEvent.
     */
    @MessageBinding
    fun onLogoutSuccess(logoutEvent: LogoutEvent) {
        KLog.e("SettingActivity", "onLogoutSuccess")
        // Checks the login state instead of relying on the event alone, and acts only when the
        // user is actually logged out. If no ILoginService is registered, the safe call skips
        // navigation but the activity still finishes.
        if (!(AuthModel.isLogin())) {
            ServiceAxis.getService(ILoginService::class.java)?.toLoginActivity(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe in onCreate so the bus stops dispatching to this activity once
        // it is destroyed.
        SlyBus.unSubscribe(this)
    }

    companion object
}

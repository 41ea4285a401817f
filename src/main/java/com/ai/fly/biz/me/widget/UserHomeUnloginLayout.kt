/*
 * Placeholder view for a logged-out user. All three constructors inflate the same layout into this
 * view and wire the login button. A tap on the button opens the login flow with source "ME" and
 * logs "MeLoginBtnClick".
 */
package com.ai.fly.biz.me.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ai.fly.login.LoginService
import com.ai.fly.user.R
import com.dralavo.arch.ComponentRegistry
import com.dralavo.commonutil.util.statistics.StatisticsManager

class UserHomeUnloginLayout: RelativeLayout, View.OnClickListener {

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr)  {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.user_home_unlogin_layout, this)
        val loginBtn: TextView = findViewById(R.id.mEmptyBtnLogin)
        loginBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks are matched by looking the button up again, so clicks from any other view fall
        // through.
        if (v == findViewById<TextView>(R.id.mEmptyBtnLogin)) {
            val loginService = ComponentRegistry.getComponent(LoginService::class.java)
            // The view's context must be an Activity for this cast to succeed.
            loginService.gotoLogin(context as Activity, "ME")
            StatisticsManager.getInstance()
                .onEvent("MeLoginBtnClick")
        }
    }
}

/*
 * Shows a full-screen, dimmed notice that the user was logged out, with one of two messages chosen
 * by the boolean extra "isVideoChat". Back presses are ignored, so the confirm button is the only
 * way out. That button asks ILoginService to open the login page and then finishes this one.
 */
package com.dorvarex.callme.login.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.R
import kotlinx.android.synthetic.main.login_activity_kickout.*

@Route(path = "/Login/KickOut")
class KickOutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_kickout)
        setupView()
        setupSureButton()
    }

    private fun setupView() {
        window.setDimAmount(0.4f)
        val lp = window.attributes
        lp.width = resources.displayMetrics.widthPixels
        lp.height = resources.displayMetrics.heightPixels
        window.attributes = lp
        overridePendingTransition(0, 0)
        // A missing extra counts as false, which shows the general message.
        val isVideoChar = intent.getBooleanExtra("isVideoChat", false)
        if (isVideoChar) {
            tv_msg.text = getString(R.string.login_kick_out_content1)
        } else {
            tv_msg.text = getString(R.string.login_kick_out_content)
        }
    }

    // An empty body swallows back presses, so the notice cannot be dismissed without confirming
    // it.
    override fun onBackPressed() {

    }

    private fun setupSureButton() {
        btn_sure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val loginService = tv.athena.core.axis.ServiceAxis.getService(ILoginService::class.java)
                // If no login service is registered, the page still finishes without opening
                // login.
                loginService?.toLoginActivity(this@KickOutActivity)
                finish()
            }
        })

    }
}

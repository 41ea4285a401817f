/*
 * Shows a full-screen, dimmed terms page that records EULA acceptance and tells subscribers
 * whether the user agreed or closed it. The caller passes an int "type" and a string "action" in
 * the intent. Agreeing calls EulaUtil.accept(type), posts ActionMessage(action) on EventBus2 and
 * finishes. Closing with the cross or the back key posts ActionEvent(action) instead. The activity
 * subscribes to EventBus2 in onCreate and unsubscribes in onDestroy. The two links fetch their
 * URLs from IPersonalService and open them through IWebViewService.
 */
package com.dorvarex.callme.login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.event.ActionEvent
import com.dorvarex.callme.login.event.ActionMessage
import com.dorvarex.callme.login.util.EulaUtil
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.util.SpannableUtil
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog

/**
 * ARouter registers this page under the path "/Login/Eula".
 */
@Route(path = "/Login/Eula")
class EULAActivity : Activity(), View.OnClickListener {

    // 类型
    private var type: Int = 0

    // 同意后的动作
    private var action: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_eula)
        // 注册eventBus
        EventBus2.subscribe(this)

        setupWindow()

        initViews()

        // Extras are read after the views are built; that works because type and action are used
        // only on a click or a back press.
        readIntentExtras()
    }

    private fun readIntentExtras() {
        // When the extras are missing, type is 0 and action is an empty string, and the posted
        // events carry that value.
        type = intent.getIntExtra("type", 0)
        action = intent.getStringExtra("action") ?: ""
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent must be stored first, because readIntentExtras reads from the activity's
        // current intent when the page is reused.
        setIntent(intent)
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 注销eventBus
        EventBus2.unSubscribe(this)
    }


    private fun initViews() {
        // 叉号
        findViewById<ImageView>(R.id.img_close)!!.setOnClickListener(this)
        // 同意
        findViewById<Button>(R.id.btn_agree)!!.setOnClickListener(this)
        // 文本
        setupTermsLink(findViewById<TextView>(R.id.tv_html_link))
    }

    private fun setupTermsLink(textView: TextView?) {
        // Without the TextView the page simply has no links.
        if (textView == null) return

        // Builds a single text made of the terms link, a plain " & ", then the privacy link; each
        // span recolours itself and opens its own page when tapped.
        SpannableUtil.newInstance()
            .append(getString(R.string.about_terms), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openTerms()
                }

                override fun updateDrawState(ds: TextPaint) {
                    updateLinkPaint(ds)
                }
            })

            .append(" & ")

            .append(getString(R.string.setting_privacy), object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openPrivacy()
                }

                override fun updateDrawState(ds: TextPaint) {
                    updateLinkPaint(ds)
                }
            })
            .build().apply {
                // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
                // highlight hides the tap background.
                textView.highlightColor = Color.TRANSPARENT
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = this
            }
    }

    private fun openTerms() {
        openPage(ServiceAxis.getService(IPersonalService::class.java)?.getUserTermsUrl())
    }

    private fun openPrivacy() {
        openPage(ServiceAxis.getService(IPersonalService::class.java)?.getPrivacyPolicyUrl())
    }

    private fun openPage(url: String?) {
        // Nothing opens when the URL is null or no web view service is registered.
        url?.let { ServiceAxis.getService(IWebViewService::class.java)?.toJSSupportedWebView(this, it) }
    }

    private fun updateLinkPaint(ds: TextPaint) {
        ds.color = ContextCompat.getColor(this, R.color.login_auxiliary_color)
    }

    private fun setupWindow() {
        window.setDimAmount(0.4f)
        val lp = window.attributes
        lp.width = resources.displayMetrics.widthPixels
        lp.height = resources.displayMetrics.heightPixels
        window.attributes = lp
        // Used here and in finish, so the page opens and closes without animation.
        overridePendingTransition(0, 0)
        // A touch outside the page does not close it; only the cross, the back key or the agree
        // button end it.
        setFinishOnTouchOutside(false)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_close -> {
                sendCloseMessage()
                // The close event is posted before the page finishes.
                finish()
            }

            R.id.btn_agree -> {
                // sendAgreeMessage finishes the page itself.
                sendAgreeMessage()
            }

            else -> {
                KLog.info("EULAActivity", "unknow id:${v.id}")
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only posts the event; the key itself goes on to the default back handling.
            sendCloseMessage()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun sendCloseMessage() {
        EventBus2.post(ActionEvent(action))
    }

    private fun sendAgreeMessage() {
        // 同意EULA
        EulaUtil.accept(type)
        // 发送同意消息
        EventBus2.post(ActionMessage(action))
        // Acceptance is stored under the given type before ActionMessage is posted, and the page
        // closes afterwards.
        finish()
    }

    companion object
}

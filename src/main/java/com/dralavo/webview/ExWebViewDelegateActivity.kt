/*
 * Opens a URL outside the app through an ACTION_VIEW intent and closes itself at once. The url
 * comes from the "url" extra, injected in onCreate. An empty url, or no app able to handle it,
 * only shows a toast. The window takes no touches, and any touch that still reaches it also
 * finishes the activity.
 */
package com.dralavo.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Toast

import com.ai.fly.base.BaseActivity
import com.ai.fly.base.ILoadingView
import com.ai.fly.base.widget.ActivityLoadingView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

@Route(path = "/web/exweb")
class ExWebViewDelegateActivity : BaseActivity() {

    @Autowired(name = "url")
    @JvmField
    var url: String? = null

    override fun createLoadingView(): ILoadingView {
        return ActivityLoadingView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)

        // FLAG_NOT_TOUCHABLE keeps this short-lived window from taking taps meant for what lies
        // behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.webview_url_tips, Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            // Checks for a handler first, since startActivity would otherwise throw. The launch
            // can still fail, and the catch turns that into the same toast.
            val componentName = intent.resolveActivity(packageManager)
            if (componentName != null) {
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(this, R.string.no_activity_tips, Toast.LENGTH_SHORT).show()

                }
            } else {
                Toast.makeText(this, R.string.no_activity_tips, Toast.LENGTH_SHORT).show()
            }
        }

        // Runs in every branch, so the activity never stays on screen.
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    override fun getLayoutId(): Int {
        return -1
    }
}

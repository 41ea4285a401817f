// Stand-in for the tv.athena framework's platform components: the base activity of the app's screens (a FragmentActivity);
// it hands its activity results to the callbacks added (tv.athena.core.interceptor) and tells them of its end.
package tv.athena.platform.components

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.core.interceptor.ActivityResultCallback

open class AeFragmentActivity : FragmentActivity() {
    private val resultCallbacks = CopyOnWriteArrayList<ActivityResultCallback>()

    fun addActivityResultCallback(callback: ActivityResultCallback) {
        resultCallbacks.addIfAbsent(callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result = data ?: Intent()
        resultCallbacks.firstOrNull { it.onActivityResult(requestCode, resultCode, result) }
    }

    override fun onDestroy() {
        resultCallbacks.forEach { it.onDestroy() }
        resultCallbacks.clear()
        super.onDestroy()
    }
    /** Lets the content draw under a transparent status bar, or gives the bar back its own space. */
    fun setTransparentStatus(transparent: Boolean) {
        val decor = window.decorView
        if (transparent) {
            decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            decor.systemUiVisibility = decor.systemUiVisibility and (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        }
    }
}

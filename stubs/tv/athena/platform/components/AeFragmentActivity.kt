// Stand-in for the tv.athena framework's platform components: the base activity of the app's screens (a FragmentActivity).
package tv.athena.platform.components

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity

open class AeFragmentActivity : FragmentActivity() {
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

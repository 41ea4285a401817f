// Stand-in for the tv.athena framework's toast helper (tv.athena.util.toast.ToastHelper): short toasts.
package tv.athena.util.toast

import android.widget.Toast
import tv.athena.util.AppContextHolder

object ToastHelper {
    @JvmStatic
    fun show(text: CharSequence?) {
        Toast.makeText(AppContextHolder.appContext, text ?: "", Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showRes(resId: Int) {
        Toast.makeText(AppContextHolder.appContext, resId, Toast.LENGTH_SHORT).show()
    }
}

// Stand-in for the tv.athena framework's toast helper (tv.athena.util.TTToast): shows a short tip toast.
package tv.athena.util

import android.widget.Toast

object TTToast {
    @JvmStatic
    fun showTipToast(resId: Int) {
        Toast.makeText(AppContextHolder.appContext, resId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showTipToast(text: CharSequence) {
        Toast.makeText(AppContextHolder.appContext, text, Toast.LENGTH_SHORT).show()
    }
}

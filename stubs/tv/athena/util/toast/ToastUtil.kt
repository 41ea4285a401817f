// Stand-in for the tv.athena framework's util: short toasts on the main thread with the application context.
package tv.athena.util.toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import tv.athena.util.AppContextHolder

object ToastUtil {
    @JvmStatic
    @JvmOverloads
    fun show(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        if (text.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(AppContextHolder.appContext, text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmStatic
    @JvmOverloads
    fun show(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) = show(AppContextHolder.appContext.getString(resId), duration)

    @JvmStatic fun showToast(text: CharSequence?) = show(text)
    @JvmStatic fun showToast(@StringRes resId: Int) = show(resId)
    @JvmStatic fun toast(text: CharSequence?) = show(text)
    @JvmStatic fun toast(@StringRes resId: Int) = show(resId)
    @JvmStatic fun attention(text: CharSequence?) = show(text)
}

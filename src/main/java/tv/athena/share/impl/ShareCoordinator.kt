package tv.athena.share.impl

import android.content.Intent
import java.lang.ref.WeakReference
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.share.api.IShareListener
import tv.athena.share.api.hide.IShare

/**
 * <p>  The Share Arch </p>
 */
object ShareCoordinator : IShareListener, IShare {

    private var handler: ShareHandler? = null
    private var listenerRef: WeakReference<IShareListener>? = null

    private const val REQUEST_CODE = 50229
    private val activityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            // Only the current handler decides whether a result is consumed; with no handler it
            // reports false.
            return handler?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        // On destroy, the handler drops its references and the weak listener reference is cleared,
        // so no callback reaches the listener afterwards.
        override fun onDestroy() {
            handler?.apply {
                release()
            }
            listenerRef?.clear()
        }
    }
}

/*
 * Runs one share at a time. share() releases the previous handler, builds the handler for the
 * chosen product and starts it, passing this object as its listener. The handler's results come
 * back through onShareSuccess and onShareFail, and they go on to the caller's listener, which is
 * held only weakly. Activity results reach the current handler in two ways: through the callback
 * registered on the activity, and through onActivityResult, which ShareDispatcher calls.
 */
package tv.athena.share.impl

import android.content.Intent
import java.lang.ref.WeakReference
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.hide.IShare
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.facebook.FacebookShare
import tv.athena.share.impl.instagram.InstagramShare
import tv.athena.share.impl.messenger.MessengerShare
import tv.athena.share.impl.twitter.TwitterShare
import tv.athena.share.impl.vk.VkShare
import tv.athena.share.impl.whatsapp.WhatsAppShare

/**
 * <p>  The Share Arch </p>
 */
object ShareCoordinator : IShareListener, IShare {

    /**
     * The handler of the latest share. It stays set after onDestroy releases it, until the next
     * share replaces it.
     */
    private var handler: ShareHandler? = null
    /**
     * Weak, so if the caller's listener is garbage-collected, results are dropped without notice.
     */
    private var listenerRef: WeakReference<IShareListener>? = null

    /**
     * Passed to every handler. InstagramShare starts its activity with it, while TwitterShare
     * matches results against 4577 instead.
     */
    private const val REQUEST_CODE = 50229
    private val activityResultCallback = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            // False when no share has started, so other receivers can take the result.
            return handler?.handleActivityResult(requestCode, resultCode, data) ?: false
        }

        override fun onDestroy() {
            handler?.apply {
                release()
            }
            listenerRef?.clear()
        }
    }

    /** Ends the share before, then starts this one with the product's handler; its results come back through the activity. */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener) {
        handler?.release()
        // Set before the handler starts, because FacebookShare and MessengerShare can report a
        // failure from inside their share().
        listenerRef = WeakReference(listener)
        val next = when (product) {
            ShareProduct.FACEBOOK -> FacebookShare()
            ShareProduct.INSTAGRAM -> InstagramShare()
            ShareProduct.MESSENGER -> MessengerShare()
            ShareProduct.TWITTER -> TwitterShare()
            ShareProduct.VK -> VkShare()
            ShareProduct.WHATSAPP -> WhatsAppShare()
        }
        handler = next
        activity.addActivityResultCallback(activityResultCallback)
        next.share(activity, product, content, REQUEST_CODE, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        activityResultCallback.onActivityResult(requestCode, resultCode, data)

    override fun onShareSuccess(product: ShareProduct) {
        listenerRef?.get()?.onShareSuccess(product)
    }

    override fun onShareFail(product: ShareProduct, result: ShareFailResult) {
        listenerRef?.get()?.onShareFail(product, result)
    }
}

/*
 * Shares content through the Facebook SDK's ShareDialog. share() converts the content and fails at
 * once with code 300003 if nothing converts. Otherwise it creates a CallbackManager and opens the
 * dialog with a FacebookShareCallback registered. The SDK's reply arrives as an activity result,
 * which handleActivityResult feeds to that manager; the manager calls the callback, and the
 * callback reports to the listener.
 */
package tv.athena.share.impl.facebook

import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareFailResult.FailType
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.FacebookContents
import tv.athena.share.impl.ShareHandler

internal class FacebookShare : ShareHandler() {
    private lateinit var product: ShareProduct
    /**
     * Cleared by release(), after which callbacks that still arrive report nothing.
     */
    private var listener: IShareListener? = null
    /**
     * Set only once a dialog is opened. While it is null, handleActivityResult declines every
     * result.
     */
    private var callbackManager: CallbackManager? = null
    private var dialog: ShareDialog? = null

    override fun getProduct(): ShareProduct {
        return product
    }

    /** Opens the SDK's ShareDialog with the content; the SDK's answer comes to the callback through the activity result. */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        this.product = product
        this.listener = listener
        val shareContent = FacebookContents.of(content)
        if (shareContent == null) {
            listener.onShareFail(product, ShareFailResult(FailType.SHARE_ARCH, 300003, "no link or photo to share."))
            return
        }
        val manager = CallbackManager.Factory.create()
        callbackManager = manager
        dialog = ShareDialog(activity).apply {
            // Registered before show() so that the dialog's reply has a callback to reach.
            registerCallback(manager, FacebookShareCallback(this@FacebookShare))
            show(shareContent)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Once a dialog exists, a result with any request code is forwarded to the manager and
        // true is returned.
        return callbackManager?.run {
            try {
                onActivityResult(requestCode, resultCode, data)
            } catch (e: Exception) {
                // An SDK exception becomes a NATIVE_SDK failure with code 100001 instead of
                // leaving this method. getProduct is safe here because the manager exists only
                // after share() has set product.
                KLog.error(TAG, "facebook share fail", e)
                listener?.onShareFail(getProduct(),ShareFailResult(FailType.NATIVE_SDK, 100001, "facebook share fail"))
            }
            true
        } ?: false
    }

    override fun release() {
        // callbackManager is kept, so later results are still claimed but the callbacks find no
        // listener.
        listener = null
        dialog = null
    }

    internal class FacebookShareCallback(val share: FacebookShare) : FacebookCallback<Sharer.Result> {

        override fun onSuccess(result: Sharer.Result?) {
            KLog.info(TAG, "onSuccess result $result")
            share.listener?.onShareSuccess(share.getProduct())
        }

        override fun onCancel() {
            KLog.info(TAG, "onCancel.")
            share.listener?.onShareFail(share.getProduct(),ShareFailResult(FailType.SHARE_ARCH, 300005, "user cancel share"))
        }

        override fun onError(error: FacebookException?) {
            KLog.error(TAG, "onError.", error)
            share.listener?.onShareFail(share.getProduct(),ShareFailResult(FailType.NATIVE_SDK, 1, "$error"))
        }

    }

    companion object {
        const val TAG = "FacebookShare"
    }
}

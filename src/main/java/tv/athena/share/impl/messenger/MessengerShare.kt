/*
 * Shares content through the Facebook SDK's MessageDialog, along the same path as FacebookShare.
 * It converts the content and fails with 300003 if nothing converts; otherwise it creates a
 * CallbackManager and opens the dialog with a MessengerCallback. Results arrive through
 * handleActivityResult, which feeds them to that manager. Unlike FacebookShare, this class does
 * not catch exceptions from the manager, and a cancel is only logged.
 */
package tv.athena.share.impl.messenger

import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.MessageDialog
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareFailResult.FailType
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.impl.FacebookContents
import tv.athena.share.impl.ShareHandler

internal class MessengerShare : ShareHandler() {
    private lateinit var product: ShareProduct
    private lateinit var tag: String
    private var listener: IShareListener? = null
    private var callbackManager: CallbackManager? = null
    private var dialog: MessageDialog? = null

    override fun getProduct(): ShareProduct {
        return product
    }

    /** Opens the SDK's MessageDialog with the content; the SDK's answer comes to the callback through the activity result. */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        // Set first, because the callback created below logs with tag, and tag is lateinit.
        this.tag = "MessengerShare"
        this.product = product
        this.listener = listener
        val shareContent = FacebookContents.of(content)
        if (shareContent == null) {
            listener.onShareFail(product, ShareFailResult(FailType.SHARE_ARCH, 300003, "no link or photo to share."))
            return
        }
        val manager = CallbackManager.Factory.create()
        callbackManager = manager
        dialog = MessageDialog(activity).apply {
            // Registered before show() so that the dialog's reply has a callback to reach.
            registerCallback(manager, MessengerCallback(this@MessengerShare))
            show(shareContent)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Every result is claimed once a dialog exists. An exception from the manager propagates
        // to whoever dispatched the result.
        return callbackManager?.run {
            onActivityResult(requestCode, resultCode, data)
            true
        } ?: false
    }

    override fun release() {
        // callbackManager survives release, so results are still claimed while the callbacks find
        // no listener.
        listener = null
        dialog = null
    }

    internal class MessengerCallback(val share: MessengerShare) : FacebookCallback<Sharer.Result> {

        override fun onSuccess(result: Sharer.Result?) {
            KLog.info(share.tag, "onSuccess result $result")
            share.listener?.onShareSuccess(share.getProduct())
        }

        override fun onCancel() {
            // The listener hears nothing about a cancel.
            KLog.info(share.tag, "onCancel.")
        }

        override fun onError(error: FacebookException?) {
            KLog.error(share.tag, "onError.", error)
            share.listener?.onShareFail(share.getProduct(), ShareFailResult(FailType.NATIVE_SDK, 1, "$error"))
        }

    }
}

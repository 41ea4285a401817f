package tv.athena.share.impl.whatsapp

import android.app.Activity
import android.content.Intent

import tv.athena.klog.api.KLog
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.ShareHandler

/**
 * WhatsApp 分享处理
 */
internal class WhatsAppShare : ShareHandler() {

    private lateinit var tag: String
    override lateinit var product: ShareProduct
    private var requestCode: Int = 0

    private var listener: IShareListener? = null

    override fun handleActivityResult(requestCode: Int, respCode: Int, data: Intent): Boolean {
        // Results for other request codes return false, so another handler can take them.
        if (this.requestCode == requestCode) {
            // RESULT_OK is success, RESULT_CANCELED fails with 300005, and any other code fails
            // with 300012.
            when (respCode) {
                Activity.RESULT_OK -> {
                    listener?.onShareSuccess(product)
                }
                Activity.RESULT_CANCELED -> {
                    listener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300005, "User cancel share"))
                }
                else -> {
                    listener?.onShareFail(product, ShareFailResult(ShareFailResult.FailType.SHARE_ARCH, 300012, "User share error"))
                }
            }
            KLog.info(tag, "handleActivityResult resultCode $respCode, data: $data")
            return true
        }
        return false
    }

    /**
     * Only the listener is dropped. A later matching result is still consumed but reported to no
     * one.
     */
    override fun clear() {
        listener = null
    }
}

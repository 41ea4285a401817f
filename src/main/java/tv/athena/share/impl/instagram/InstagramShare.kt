package tv.athena.share.impl.instagram

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.ShareHandler

class InstagramShare : ShareHandler() {
    private lateinit var product: ShareProduct
    private lateinit var tag: String
    private var requestCode: Int = 0

    override fun getProduct(): ShareProduct {
        return product
    }

    /**
     * Consumes only results whose code equals requestCode, which starts at 0. The result is
     * logged, not forwarded.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        return if (this.requestCode == requestCode) {
            KLog.info(tag, "handleActivityResult resultCode $resultCode, data: $data")
            true
        } else false
    }

    override fun release() {
    }
}

/*
 * Implements ShareHandler with a result check that only logs. It claims a result whose request
 * code equals its own and releases nothing.
 */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.klog.api.KLog
import tv.athena.share.api.ShareProduct

/**
 * <p> A simple handler implements for [ShareHandler] </p>
 */
internal class SimpleShareHandler() : ShareHandler() {

    private var tag: String = "SimpleShareHandler"
    private var requestCode = 0
    private lateinit var product: ShareProduct

    override fun getProduct(): ShareProduct {
        return product
    }

    /**
     * Returning false lets the caller pass the result on to other receivers.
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

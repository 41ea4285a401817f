package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * One platform's share, made by ShareCoordinator for one share: [share] starts it (an activity started for
 * requestCode, where the platform answers with a result), [handleActivityResult] takes the platform's answer.
 */
abstract class ShareHandler {
    abstract fun getProduct(): ShareProduct

    abstract fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener)

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    /** Drops what the share holds: later answers reach no listener. */
    abstract fun release()
}

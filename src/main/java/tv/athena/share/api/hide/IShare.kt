package tv.athena.share.api.hide

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/** The share flow behind IShareService: runs one share at a time and takes the activity results it waits for. */
interface IShare {
    fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}

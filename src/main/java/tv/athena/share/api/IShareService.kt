package tv.athena.share.api

import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.model.ShareMediaContent

/** Shares content to a platform from an activity; the listener hears how it ended. */
interface IShareService {
    fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener)
}

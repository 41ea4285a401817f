/*
 * Registers the share service under IShareService and passes each share request straight to
 * ShareCoordinator. Its lifecycle hooks do nothing.
 */
package tv.athena.share.impl

import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.IShareService
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

/**
 * The implement of [IShareService].
 */
@ServiceRegister(serviceInterface = IShareService::class)
internal class ShareServiceImpl : AxisLifecycle, IShareService {

    override fun init() {

    }

    override fun unInit() {
    }

    /**
     * Keeps no state of its own, so a new share here ends any share ShareCoordinator was running.
     */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, listener: IShareListener) {
        ShareCoordinator.share(activity, product, content, listener)
    }
}

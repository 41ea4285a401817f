package tv.athena.share.impl

import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.share.api.IShareService

/**
 * The implement of [IShareService].
 */
@ServiceRegister(serviceInterface = IShareService::class)
internal class ShareServiceImpl : AxisLifecycle, IShareService {

    /**
     * Nothing is set up here, so unInit has nothing to release.
     */
    override fun init() {

    }

    override fun unInit() {
    }
}

/*
 * A Glide request listener that only logs outcomes: failures are logged as errors with model,
 * causes and message, and successes as info with model and data source. Both callbacks return
 * false, so Glide still runs its normal handling of the target. The internal constructor limits
 * creation to this module.
 */
package com.bi.basesdk.image

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import tv.athena.klog.api.KLog

/**
 * use glide for real in this file
 */
class RequestBuilderWrapperListener internal constructor() : RequestListener<Any?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any?>?,
        isFirstResource: Boolean
    ): Boolean {
        KLog.error(TAG, "onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

    override fun onResourceReady(
        resource: Any?,
        model: Any?,
        target: Target<Any?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        KLog.info(TAG, "onResourceReady->model=$model, dataResource=${dataSource?.name}")
        return false
    }

    companion object {
        private val TAG: String = "ImageService-Glide"
    }
}

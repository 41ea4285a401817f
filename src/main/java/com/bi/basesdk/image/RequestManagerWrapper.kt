/*
 * Holds a Glide RequestManager behind IRequestManagerWrapper, assigned once in init, along with an
 * integer state that starts at -1.
 */
package com.bi.basesdk.image

import com.bi.baseapi.service.image.IRequestManagerWrapper
import com.bumptech.glide.RequestManager

/**
 * use glide for real in this file
 */
class RequestManagerWrapper(glideRequestManager: RequestManager) : IRequestManagerWrapper {
    private val requestManager: RequestManager
    private var state: Int = -1

    init {
        this.requestManager = glideRequestManager
    }
}

/*
 * Cache settings for image loads. By default the memory cache is kept and the disk cache holds
 * source data only.
 */
package com.bi.baseapi.service.image

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoadOptions constructor(
        val skipMemoryCache: Boolean = false,
        val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA // glide
)

package com.bi.minivideo.main.camera.localvideo.albumchoose.data

import io.reactivex.Maybe

/**
 * Groups the device's images into albums.
 */
object AlbumLoader {

    /**
     * Emits the albums in the order of their newest image (an empty list when there are none).
     */
    fun loadImageBuckets(): Maybe<Any> {
        return Maybe.fromCallable<Any> {
            val buckets = LinkedHashMap<Long, ImageBucket>()
            for ((bucketId, path, name) in AlbumDataSource.queryImages(true, null, null)) {
                buckets.getOrPut(bucketId) { ImageBucket(bucketId, name) }.imageList.add(path)
            }
            ArrayList(buckets.values)
        }
    }
}

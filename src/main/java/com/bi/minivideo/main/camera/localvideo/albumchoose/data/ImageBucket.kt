package com.bi.minivideo.main.camera.localvideo.albumchoose.data

/**
 * One album (MediaStore bucket): its id and name and the paths of its images, newest first.
 */
class ImageBucket(val bucketId: Long, val bucketName: String) {
    val imageList: MutableList<String> = ArrayList()
}

/*
 * Listener for one URL; BrowserPhotoFragment receives a video frame image URL through it.
 */
package com.dorvarex.callme.personal.callback

interface GetUrlCallback {
    fun getUrl(videoUrl: String)
}

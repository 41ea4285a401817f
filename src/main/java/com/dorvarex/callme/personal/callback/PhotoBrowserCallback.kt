/*
 * Listener for a page index; BrowserPhotoFragment uses it to open video playback.
 */
package com.dorvarex.callme.personal.callback

interface PhotoBrowserCallback {
    fun selectItem(position: Int)
}

/*
 * Receives publish taps and cover choice requests from the publish dialog.
 */
package com.bi.minivideo.main.camera.edit

interface OnPublishCallback {

  fun onPublishClick(isPrivate: Boolean, isSaveLocal: Boolean, publishText: String)

  fun chooseCover()
}

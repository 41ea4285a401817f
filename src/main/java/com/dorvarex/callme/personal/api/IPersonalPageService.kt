/*
 * Navigation contract for the profile edit page, a photo or video viewer opened by URL, and a
 * user's page selected by uid.
 */
package com.dorvarex.callme.personal.api

import android.content.Context

interface IPersonalPageService {
    fun toPersonalEditPage(context: Context)
    fun toBrowserPhotoPage(context: Context, url:String, isVideo: Boolean)
    fun toPersonalPage(context: Context, isAnchor: Boolean, uid: Long, anchorStatus: Int)
}

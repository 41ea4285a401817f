/*
 * Opens the personal page, its edit mode and a media browser for IPersonalPageService callers. The
 * first two calls forward straight to PersonalPageActivity, while the browser call wraps one URL
 * in a single-item Resource list.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import android.text.TextUtils
import com.dorvarex.callme.personal.activity.BrowserPhotoActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.model.Resource
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IPersonalPageService::class)
class PersonalPageServiceImpl : IPersonalPageService {

    override fun toPersonalPage(
        context: Context,
        isAnchor: Boolean,
        uid: Long,
        anchorStatus: Int
    ) {
        PersonalPageActivity.launch(context, isAnchor, uid, anchorStatus)
    }

    override fun toPersonalEditPage(context: Context) {
        PersonalPageActivity.launchEdit(context)
    }

    override fun toBrowserPhotoPage(context: Context, url: String, isVideo: Boolean) {
        // A null or empty url opens nothing, and the caller gets no signal that nothing happened.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val mediaList = ArrayList<Resource>()
        val media = Resource()
        media.url = url
        // Videos get type 2 and anything else type 1; the launch index 0 below points at the only
        // item in the list.
        if (isVideo) {
            media.type = 2
        } else {
            media.type = 1
        }
        mediaList.add(media)
        BrowserPhotoActivity.launch(context, mediaList, 0)
    }

}

/*
 * When the use_govo_server preference is false (it defaults to true), each "govo" in an item's
 * uedUrl is rewritten to "iovo". Otherwise the URL is left unchanged.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.functions.Consumer

object ConfigGovoUrlRewriter : Consumer<EntranceItem> {
    override fun accept(t: EntranceItem?) {
        if (!CommonPref.instance().getBoolean("use_govo_server", true)) {
            if (t!!.uedUrl.contains("govo")) {
                t.uedUrl = t.uedUrl.replace("govo", "iovo")
            }
        }
    }
}

/*
 * Used per item in loadEntranceData. When the use_govo_server preference is false (it defaults to
 * true), each "govo" in uedUrl becomes "iovo"; otherwise the item is unchanged.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import com.yy.mobile.util.pref.CommonPref
import io.reactivex.functions.Consumer

object GovoUrlRewriter : Consumer<EntranceItem> {

    override fun accept(t: EntranceItem?) {
        if (!CommonPref.instance().getBoolean("use_govo_server", true)) {
            if (t!!.uedUrl.contains("govo")) {
                t.uedUrl = t.uedUrl.replace("govo", "iovo")
            }
        }
    }
}

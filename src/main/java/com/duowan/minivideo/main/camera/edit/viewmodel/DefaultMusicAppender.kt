/*
 * Appends the default music entrance item in place, at the end of the supplied list, after any
 * items already there.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Consumer
import java.util.ArrayList

object DefaultMusicAppender : Consumer<ArrayList<EntranceItem>> {
    override fun accept(t: ArrayList<EntranceItem>?) {
        t!!.add(EntranceItem.createDefaultMusicItem())
    }
}

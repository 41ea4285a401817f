/*
 * A per-item step that gives each emitted EntranceItem its default icon resource; the item must
 * not be null.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Consumer

object ConfigDefaultIconSetter : Consumer<EntranceItem> {
    override fun accept(t: EntranceItem?) {
        t!!.setDefaultIconRes()
    }

}

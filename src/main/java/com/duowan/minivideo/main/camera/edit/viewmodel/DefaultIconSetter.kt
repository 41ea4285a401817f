/*
 * A per-item step in loadEntranceData that sets each EntranceItem's default icon resource in
 * place.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel

import com.duowan.minivideo.main.camera.edit.model.EntranceItem
import io.reactivex.functions.Consumer

object DefaultIconSetter : Consumer<EntranceItem> {
    override fun accept(t: EntranceItem?) {
        t!!.setDefaultIconRes()
    }
}

/*
 * Turns video entries into player prepare data with duration and URL. It skips null entries and
 * entries whose path is empty. A null receiver yields an empty list, never null, despite the
 * nullable return type.
 */
package com.dralavo.templatemaker.utils

import android.text.TextUtils
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.yyvodplayer.manager.IPrepareData
import com.dralavo.yyvodplayer.manager.PrepareData

fun List<IVideoData?>?.toPrepareDataList(): ArrayList<IPrepareData>? {
    val prepareDataList = ArrayList<IPrepareData>()

    this?.forEach {
        if (it != null && !TextUtils.isEmpty(it.path())) {
            val prepareData: IPrepareData = PrepareData.PrepareDataBuilder()
                    .setDuration(it.duration()).setUrl(it.path()).build()
            prepareDataList.add(prepareData)
        }
    }

    return prepareDataList
}

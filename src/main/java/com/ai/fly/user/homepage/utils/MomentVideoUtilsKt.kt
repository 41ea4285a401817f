/*
 * Converts a list of moment wrappers into player prepare-data entries, one for each wrap of type 0
 * whose video has a usable URL. Null or empty input returns null. Input whose wraps are all
 * skipped returns an empty list instead.
 */
package com.ai.fly.user.homepage.utils

import android.text.TextUtils
import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.yyvodplayer.manager.IPrepareData
import com.dralavo.yyvodplayer.manager.PrepareData

fun List<MomentWrap>?.toPrepareDataList(): ArrayList<IPrepareData>? {
    if (isNullOrEmpty()) return null
    return ArrayList<IPrepareData>().let { list ->
        this?.forEach {
            if (it.iWrapType == 0) {
                it.tVideo?.let { video ->
                    var url = video.sVideoUrl
                    // Protocol 1 goes with the plain URL. A non-empty QUIC URL replaces it and
                    // switches the protocol to 2.
                    var protoType = 1
                    if (!TextUtils.isEmpty(video.sQuicVideoUrl)) {
                        url = video.sQuicVideoUrl
                        protoType = 2
                    }
                    // Videos with neither URL are skipped and add no entry.
                    if (!TextUtils.isEmpty(url))
                        list.add(PrepareData.PrepareDataBuilder().setDuration(video.iDuration)
                                .setUrl(url)
                                .setPercent2(1f)
                                .setProtoType(protoType)
                                .build())
                }
            }
        }

        list
    }
}

/*
 * Turns a list of moment wrappers into player preload entries, keeping only video moments that
 * have a usable URL.
 */
package com.ai.fly.video.player

import android.text.TextUtils
import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.yyvodplayer.manager.IPrepareData
import com.dralavo.yyvodplayer.manager.PrepareData

/** Convert the network data to IPrepareData list */
object PrepareDataConverter {

    @JvmStatic
    fun toPrepareDataList(list: List<MomentWrap>?): ArrayList<IPrepareData>? {
        if (list.isNullOrEmpty()) {
            return null
        }

        return ArrayList<IPrepareData>().apply {
            for (wrap in list) {
                // Only video moments (wrap type 0) carry playable data
                if (wrap.iWrapType == 0) {
                    val tVideo = wrap.tVideo
                    if (tVideo != null) {
                        // A non-empty QUIC URL replaces the plain one and changes the protocol
                        // type from 1 to 2. An empty QUIC URL keeps sVideoUrl with type 1.
                        var url: String = tVideo.sVideoUrl
                        var protoType = 1
                        if (!TextUtils.isEmpty(tVideo.sQuicVideoUrl)) {
                            url = tVideo.sQuicVideoUrl
                            protoType = 2
                        }
                        // Entries with neither URL are skipped rather than added with an empty
                        // address.
                        if (!TextUtils.isEmpty(url)) {
                            val data = PrepareData.PrepareDataBuilder()
                                .setDuration(tVideo.iDuration.toInt())
                                .setUrl(url)
                                .setProtoType(protoType)
                                .build()
                            add(data)
                        }
                    }
                }
            }
        }
    }

}

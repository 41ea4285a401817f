/*
 * Merges a previously shown moment list with a newly fetched one. Videos are matched by lMomId and
 * ads by tOperAd.sJumpUrl. Entries that also appear in the remembered sets keep their previous
 * copy.
 */
package com.ai.fly.video

import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.log.TaggedLogger

/**
 * 对已有记录list和新获取的数据list，做合并去重
 * iWrapType：0 按 lMomId 去重，1 为运营广告，按 sJumpUrl 去重
 */
object MomentDeduplicator {
    /**
     * When tags differ, the kept new items come first and the deduplicated last list follows. When
     * tags match, only the deduplicated last list is returned.
     */
    fun mergeMoments(
        sameTag: Boolean,
        lastList: List<MomentWrap>?,
        newList: List<MomentWrap>?,
        lastRemainId: Set<Long>,
        lastRemainAds: Set<String>
    ): List<MomentWrap> {
        val mixVideo = HashSet<Long>()
        val mixAds  = HashSet<String>()
        val list = arrayListOf<MomentWrap>()
        if (!sameTag) {
            // 第一步： 判断，是否与上次的数据有交集，如果有，以上次为准。
            lastList?.forEach {
                if (it.iWrapType == 0) {
                    if (lastRemainId.contains(it.lMomId)) {
                        mixVideo.add(it.lMomId)
                    }
                } else if (it.iWrapType == 1) {
                    // Ads are matched only when both tOperAd and sJumpUrl are present.
                    if (it.tOperAd != null && it.tOperAd.sJumpUrl != null && lastRemainAds.contains(it.tOperAd.sJumpUrl)) {
                        mixAds.add(it.tOperAd.sJumpUrl)
                    }
                }
            }

            if (mixVideo.size > 0 || mixAds.size > 0) {
                TaggedLogger.debug("BaseFragmentStateAdapter", "重复数据去重,mixVideo:${mixVideo.size},mixAds:${mixAds.size}")
            }

            newList?.forEach {
                if (it.iWrapType == 0) {
                    // Example: lastList [A(1), B(2)] with lastRemainId {2} and newList [C(2),
                    // D(3)] gives mixVideo {2}, so C is dropped and the result is [D, A, B].
                    if (!mixVideo.contains(it.lMomId)) {
                        list.add(it)
                    }
                } else if (it.iWrapType == 1) {
                    if (it.tOperAd != null && !mixAds.contains(it.tOperAd.sJumpUrl)) {
                        list.add(it)
                    }
                } else {
                    // New entries of any other wrap type are always kept.
                    list.add(it)
                }
            }
        }

        // The sets are reused to deduplicate within lastList itself. They do not check items
        // already added from newList.
        mixVideo.clear()
        mixAds.clear()

        // 去重
        lastList?.forEach{
            if (it.iWrapType == 0) {
                if (!mixVideo.contains(it.lMomId)) {
                    list.add(it)
                    mixVideo.add(it.lMomId)
                }
            } else if (it.tOperAd != null && !mixAds.contains(it.tOperAd.sJumpUrl)){
                list.add(it)
                mixAds.add(it.tOperAd.sJumpUrl)
            }
        }

        return list
    }

    /**
     * Returns the index of the first entry whose lMomId matches. It returns -1 for a null list, an
     * empty list or no match.
     */
    fun findMomentIndex(list: List<MomentWrap>?, momId: Long): Int {
        if (list.isNullOrEmpty()) {
            return -1
        }

        list.forEachIndexed { index, momentWrap ->
            if (momId == momentWrap.lMomId) {
                return index
            }
        }
        return -1
    }
}

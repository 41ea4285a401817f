package com.selnovel.live.gift.convert

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * What the gift bar remembers between two openings: the gift list last shown and the gift last chosen (its tab,
 * its index in the list, its page and its place on the page, 8 gifts a page), so the next opening selects it again.
 */
class GiftCache private constructor() {
    var giftList: List<GiftInfo> = emptyList()
    var tabPosition = 0
    var lastGiftIndex = -1
    var lastPageIndex = -1
    var lastPositionIndex = -1
    var lastQuantity = 1

    /** The page the bar opens on, -1 for the first. */
    var pendingPage = -1
        private set

    /** The index of the gift the bar selects again, -1 for none. */
    var savedPosition = -1
        private set
    var savedGift: GiftInfo? = null
        private set

    /** Starts an opening of the bar from what the last one left. */
    fun reset() {
        pendingPage = lastPageIndex
        savedPosition = lastGiftIndex
        savedGift = giftList.getOrNull(lastGiftIndex)
    }

    /** Keeps the tab, gift and count chosen when the bar closes. */
    fun recordGiftResult(tab: Int, gift: GiftInfo?, quantity: Int) {
        val index = if (gift == null) -1 else giftList.indexOf(gift)
        tabPosition = tab
        lastGiftIndex = index
        lastPageIndex = if (index < 0) -1 else index / PAGE_SIZE
        lastPositionIndex = if (index < 0) -1 else index % PAGE_SIZE
        lastQuantity = quantity
    }

    companion object {
        private const val PAGE_SIZE = 8

        @JvmStatic
        val instance = GiftCache()
    }
}

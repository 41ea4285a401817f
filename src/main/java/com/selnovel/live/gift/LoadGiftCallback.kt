/*
 * Result of loadReceiveGift: success gives a nullable PropsIconInfo list, failure gives a code and
 * a nullable reason.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.bean.PropsIconInfo

interface LoadGiftCallback {

    /**
     * 根据id加载对应的礼物ICON 的请求是成功
     */
    fun onSuccess(giftList: List<PropsIconInfo>?)

    /**
     * 根据id加载对应的礼物ICON 的请求是失败
     */
    fun onFail(code: Int, failReason: String?)

}

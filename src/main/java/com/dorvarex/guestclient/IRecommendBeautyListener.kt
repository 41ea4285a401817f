/*
 * Asked to show the recommend page, with optional invite room details.
 */
package com.dorvarex.guestclient

interface IRecommendBeautyListener {
    fun showRecommendPage(isInviteOnMic:Boolean, inviteRoomId : Long, inviteMessage: ByteArray?)
}

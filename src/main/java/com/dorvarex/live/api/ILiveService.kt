/*
 * Declares entry points for showing the apply-connect dialog and entering a live room as audience
 * or owner, by plain arguments or a LiveRoomBuilder.
 */
package com.dorvarex.live.api

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * DESC: 直播间外部接口，进入直播间Activity也使用该接口进入
 */
interface ILiveService {

    fun showApplyConnectDialog(fm: FragmentManager, tag: String)

    fun goToLiveAsAudien(context: Context, sid: Long, ownerId: Long)

    fun goToLiveAsAudien(builder: LiveRoomBuilder)

    fun goToLiveAsOwner(context: Context, isDiff: Boolean = true)

    fun goToLiveAsOwner(builder: LiveRoomBuilder)

}

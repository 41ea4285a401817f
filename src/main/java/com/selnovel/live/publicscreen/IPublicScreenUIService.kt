package com.selnovel.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder
import tv.athena.live.base.manager.ComponentManager

/**
 * 公屏UI service
 */
interface IPublicScreenUIService {
    /**
     * 展示公屏模块
     */
    fun showPublicScreen(context: FragmentActivity, @IdRes viewId: Int, iComponentManager: ComponentManager)

    /**
     * 隐藏公屏模块
     */
    fun hidePublicScreen(context: FragmentActivity)

    fun addExtendViewHolder(context: FragmentActivity, viewId: Int, viewHolder: ChatInfoViewHolder<*>)
}

/*
 * Contract for the public-screen UI module, addressed per FragmentActivity. It shows the module in
 * a container view with a ComponentManager, hides it, takes an item click listener, and adds extra
 * chat view holders under a view id.
 */
package com.selnovel.live.publicscreen

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import com.selnovel.live.publicscreen.holder.ChatInfoViewHolder
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.publicscreen.ui.listener.OnItemClickListener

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

    /**
     * 公屏条目点击
     */
    fun setOnItemClickListener(context: FragmentActivity, listener: OnItemClickListener)

    fun addExtendViewHolder(context: FragmentActivity, viewId: Int, viewHolder: ChatInfoViewHolder<*>)
}

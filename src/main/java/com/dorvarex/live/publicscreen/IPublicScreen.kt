/*
 * Declares the public-screen chat API: sending messages that only the caller sees, or that go to
 * the room with optional properties, and opening the screen's UI.
 */
package com.dorvarex.live.publicscreen

import android.content.Context
import com.dorvarex.live.core.IBaseApi
import tv.athena.live.base.manager.ComponentManager

interface IPublicScreen : IBaseApi {

    /**
     * 1. 只发自己看见
     * 2. 带属性的
     */
    fun sendMessageToSelf(type: Int, message: String)

    fun sendMessageToSelf(type: Int, message: String, props: HashMap<String, String>)

    fun sendMessage(type: Int, message: String, props: HashMap<String, String>?)

    fun showPubScreen(type: Int, context: Context, manager: ComponentManager)
}

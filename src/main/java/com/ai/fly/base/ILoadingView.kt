/*
 * Loading indicator contract: base screens call attachToParent once right after creating it, then
 * show and hide it.
 */
package com.ai.fly.base

interface ILoadingView {
    fun attachToParent()
    val isShowing: Boolean
    fun show()
    fun hide()
}

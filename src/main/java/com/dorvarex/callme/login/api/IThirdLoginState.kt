/*
 * Describes a dialog's title, content and bottom style, and handles its clicks.
 */
package com.dorvarex.callme.login.api

interface IThirdLoginState {
    fun getTitleDialog(): String
    fun getBottomStyle(): Int
    fun getContentDialog(): String
    fun onReturnClick()
    fun clickItem(type: Int)

    companion object
}

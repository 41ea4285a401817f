/*
 * Contract for fragments that take part in back handling. They return true when they consumed the
 * press.
 */
package com.dorvarex.callme.framework.platform

/**
 *
 * Desc: 所有Fragment都需要调用，用于支持物理返回按键调用
 */
interface IBackPress {
    fun onBackPressed(): Boolean
}

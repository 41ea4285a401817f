/*
 * Callback contract with two hooks: one receives an integer count, the other signals completion
 * with no value.
 */
package com.dorvarex.guestclient.utils

interface IVideoCountListener {
    fun countProcess(count:Int)
    fun countComplete()
}

/*
 * Declares how callers get the Hiido app key and device identifiers, and how they initialize
 * Hiido.
 */
package com.dorvarex.callme.hiido.api

import android.content.Context

interface IHiido {
    fun getHiidoAppKey() : String

    fun init(context: Context)

    fun getHdid(): String

    fun getMac(): String
}

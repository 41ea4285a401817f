/*
 * Declares a single init step that takes an Android Context.
 */
package com.dorvarex.live.api

import android.content.Context

interface ILiveGlobalService {
    fun init(context: Context)
}

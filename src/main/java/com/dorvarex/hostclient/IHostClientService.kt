/*
 * Declares a service contract whose only method takes an Android Context.
 */
package com.dorvarex.hostclient

import android.content.Context

interface IHostClientService {
    fun toMain(context: Context)
}

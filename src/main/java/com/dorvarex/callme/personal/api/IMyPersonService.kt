/*
 * Contract with a single navigation call, toMy, which takes only a Context.
 */
package com.dorvarex.callme.personal.api

import android.content.Context

interface IMyPersonService {
    fun toMy(context: Context)
}

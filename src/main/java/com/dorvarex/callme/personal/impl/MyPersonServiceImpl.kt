/*
 * Implements IMyPersonService by launching MyActivity from the caller's context, so callers reach
 * it through the service interface.
 */
package com.dorvarex.callme.personal.impl

import android.content.Context
import com.dorvarex.callme.personal.activity.MyActivity
import com.dorvarex.callme.personal.api.IMyPersonService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMyPersonService::class)
class MyPersonServiceImpl : IMyPersonService {

    override fun toMy(context: Context) {
        MyActivity.launch(context)
    }
}

package com.dorvarex.hostclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorvarex.hostclient.home.HomeActivity
import tv.athena.annotation.ServiceRegister

/**
 * Opens the anchor's home; from a context that is not an activity it starts a new task.
 */
@ServiceRegister(serviceInterface = IHostClientService::class)
class HostClientServiceImpl : IHostClientService {
    override fun toMain(context: Context) {
        val intent = Intent(context, HomeActivity::class.java)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

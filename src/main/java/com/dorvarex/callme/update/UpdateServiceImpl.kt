package com.dorvarex.callme.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import tv.athena.annotation.ServiceRegister
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.kotlin.VersionUtils

/**
 * Checks for a newer app version. The newest version and its download page are remote settings of the config
 * center ("update_version_code", "update_url"); a newer one than the installed one is offered in a dialog whose
 * button opens the download page.
 */
@ServiceRegister(serviceInterface = IUpdateService::class)
class UpdateServiceImpl : IUpdateService {
    private var test = false
    private var config: UpdateConfig? = null

    override fun init() {
        init(UpdateConfig())
    }

    override fun init(config: UpdateConfig) {
        this.config = config
        KLog.info(TAG, "init test=$test")
    }

    override fun setTest(isTest: Boolean) {
        test = isTest
    }

    /** Offers a newer version; says nothing when there is none. */
    override fun checkUpdateAuto(activity: Activity?) {
        check(activity, false)
    }

    /** Offers a newer version, or tells the user the installed one is the newest. */
    override fun checkUpdateNormal(activity: Activity?) {
        check(activity, true)
    }

    private fun check(activity: Activity?, tellNoUpdate: Boolean) {
        if (activity == null) return
        val newest = AppConfig.getLong("update_version_code", 0)
        val url = AppConfig.getString("update_url", "")
        if (newest > VersionUtils.getVersionCode(activity) && url.isNotEmpty()) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.update_new_version)
                .setPositiveButton(R.string.update_now) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else if (tellNoUpdate) {
            Toast.makeText(activity, R.string.update_newest, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val TAG = "UpdateServiceImpl"
    }
}

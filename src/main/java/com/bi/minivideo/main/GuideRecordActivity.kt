/*
 * Runs when the guide is initialized. It starts RecordActivity with the extras of the intent that
 * launched this guide, then finishes so the guide leaves the back stack.
 */
package com.bi.minivideo.main

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.minivideo.main.camera.record.RecordActivity

@Route(path = "/guide/activity")
class GuideRecordActivity : GuideActivity() {

    override fun dispatchInitialized() {
        val intent = Intent(this, RecordActivity::class.java)
        intent.putExtra("source_from", "99")
        intent.replaceExtras(this.intent)
        startActivity(intent)
        finish()
    }
}

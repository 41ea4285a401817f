/*
 * Shows the anchor list full-screen with four toolbar buttons: collapse, help, call records and
 * recharge. The fragment is added only on first creation. Each of the help, call-record and
 * recharge buttons opens its page and then reports an event through IEventReporter, if that
 * service is registered. launch and finish apply custom enter and exit animations.
 */
package com.dorvarex.guestclient.live

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.selnovel.live.gift.IGiftService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import tv.athena.core.axis.ServiceAxis

class AnchorListActivity :  AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anchor_list)
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate in fl_container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container,AnchorListFragment()).commit()
        }
        findViewById<ImageView>(R.id.iv_collapse).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_help).setOnClickListener {
            ContactUsActivity.start(this)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10018", "0001",null)
        }
        findViewById<ImageView>(R.id.iv_call_record).setOnClickListener {
            CallRecordActivity.start(this)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10016","0001",null)
        }
        findViewById<ImageView>(R.id.iv_gold).setOnClickListener {
            ServiceAxis.getService(IGiftService::class.java)?.showReChargePage(this)
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10017", "0001",null)
        }
    }


    override fun finish() {
        super.finish()
        // This runs after super.finish(), so the exit animation replaces the default one whether
        // the page closes from the collapse button or from back.
        overridePendingTransition(0, R.anim.dialog_fragment_exit)
    }
    companion object {
        fun launch(activity: Activity?) {
            // A null activity returns without starting anything.
            if (activity == null) {
                return
            }
            val intent = Intent(activity, AnchorListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.dialog_fragment_enter, 0)
        }


    }
}

/*
 * Inflates the personal-page login layout and wires its login, back, settings and message-center
 * entries. The views are found through containerView, which is the fragment's view, so setupViews
 * can only run once onCreateView has returned. Statistics are reported on each resume and on login
 * and settings taps.
 */
package com.duowan.minivideo.community.personal

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.basesdk.login.AccountHelper
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.minivideo.community.MainActivity
import com.duowan.minivideo.data.statistic.StatisticReporter
import com.duowan.minivideo.main.R
import com.duowan.minivideo.message.MessageCenterActivity
import com.duowan.minivideo.setting.SettingActivity
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_noizz_personal_login.*

@ContainerOptions(cache = CacheImplementation.NO_CACHE)
class PersonalLoginFragment : BaseFragment(), LayoutContainer {
    // The support Fragment gets no synthetic views of its own here (the androidx one has them), so
    // the views are looked up in the fragment's view as a LayoutContainer.
    override val containerView: View?
        get() = view


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_noizz_personal_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic lookups go through containerView, which is null until onCreateView has
        // returned, so wiring the entries here rather than earlier is what makes the views
        // reachable.
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from settings or the message center reports
        // the page again.
        StatisticReporter.report("60305", "0001", "0")
    }

    private fun setupViews() {
        loginEntry.setOnClickListener {
            AccountHelper.startLogin(this, 3)
            StatisticReporter.reportEvent("60305", "0002")
        }
        //主页进来的
        if (activity is MainActivity) {
            // Inside MainActivity, finish() would close the host screen itself, so the entry is
            // hidden; its click listener below is still set but cannot be reached while it is
            // GONE.
            backEntry.visibility = View.GONE
        }
        backEntry.setOnClickListener {
            // activity is null once the fragment is detached, so a late click then does nothing.
            activity?.run {
                finish()
            }
        }
        settingEntry.setOnClickListener{
            activity?.let {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            StatisticReporter.reportEvent("60305", "0003")
        }
        // This is set in code, so the entry shows whatever visibility the layout gives it.
        messageCenter.visibility = View.VISIBLE
        messageCenter.setOnClickListener{
            MessageCenterActivity.start(activity!!)
        }
    }
}

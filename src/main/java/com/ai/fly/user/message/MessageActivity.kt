/*
 * Message center screen. It sets the toolbar title, binds the tab layout to a pager backed by
 * NotificationPagerAdapter, and in right-to-left layouts opens on the last tab.
 */
package com.ai.fly.user.message

import android.os.Bundle
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.user.R
import com.ai.fly.user.message.a.NotificationPagerAdapter
import com.ai.fly.utils.AppInfoUtil
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.android.synthetic.main.message_activity.*

/**
 * 消息中心
 */
@Route(path = "/user/message")
class MessageActivity : BizBaseActivity() {

    private val isRtl = AppInfoUtil.isRtl()

    override fun getLayoutId(): Int {
        return R.layout.message_activity
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mToolbar.setTitle(R.string.message)
        setSupportActionBar(mToolbar)
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.adapter = NotificationPagerAdapter(supportFragmentManager)
        if (isRtl) {
            // The tab count is read after the adapter is attached, so the tab layout already holds
            // the adapter's tabs.
            mViewPager.currentItem = mTabLayout.tabCount - 1
        }
    }
}

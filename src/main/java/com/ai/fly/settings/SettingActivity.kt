/*
 * Screen shell that adds a new SettingFragment into its content container and finishes when the
 * back icon is tapped, so all settings behavior lives in the fragment.
 */
package com.ai.fly.settings

import android.os.Bundle
import android.view.View
import com.ai.fly.biz.base.BizBaseActivity
import kotlinx.android.synthetic.main.setting_activity.*

class SettingActivity : BizBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.setting_activity

    override fun initViews(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction().add(R.id.content_layout, SettingFragment.newInstance()).commit()
        mBtnBackIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == mBtnBackIv) finish()
    }
}

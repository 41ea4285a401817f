/*
 * Hosts the localization settings screen: a toolbar titled for local settings, plus a tab strip
 * bound to a two-page pager whose pages list countries and languages. initView wires the tabs to
 * the pager and then installs the pager's adapter.
 */
package com.ai.fly.settings.local;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.settings.R;
import com.ai.fly.view.AppToolbar;
import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.Nullable;

public class LocalSettingActivity extends BizBaseActivity {

    /**
     * Starts the screen from any context with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LocalSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.local_setting_activity;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        AppToolbar toolbarView = findViewById(R.id.toolbarView);
        toolbarView.setTitle("本地化设置");
        setupToolbar(toolbarView);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager vp = findViewById(R.id.content_vp);
        // Binding before the adapter exists still works, because the tab layout picks up the later
        // adapter change and reads titles from getPageTitle; false means later data-set changes
        // are not mirrored into the tabs.
        tabLayout.setupWithViewPager(vp, false);
        LocalSettingPagerAdapter pagerAdapter = new LocalSettingPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(pagerAdapter);
    }
}

/*
 * Supplies two pages: position 0 is the country list fragment and position 1 is the language list,
 * with matching tab titles.
 */
package com.ai.fly.settings.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LocalSettingPagerAdapter extends FragmentPagerAdapter {

    public LocalSettingPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any non-zero position maps to type 1, the language page.
        return LocalSettingFragment.newInstance(position == 0 ? 0 : 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "国家" : "语言";
    }
}

/*
 * Supplies the ViewPager with one MaterialListFragment per sub-category and uses each
 * sub-category's name as its tab title. Every fragment gets the same parent category plus its own
 * sub-category type. The list is kept by reference, so later changes the caller makes to it change
 * the page count and the pages.
 */
package com.ai.fly.material.home.category;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ai.fly.material.home.bean.MaterialSubCategory;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private String category;
    private List<MaterialSubCategory> subCategories;

    public CategoryPagerAdapter(String category, List<MaterialSubCategory> subCategories, @NonNull FragmentManager fm) {
        super(fm);
        this.category = category;
        this.subCategories = subCategories;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        MaterialSubCategory subCategory = subCategories.get(position);
        return MaterialListFragment.newInstance(category, subCategory.type);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return subCategories.get(position).name;
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }
}

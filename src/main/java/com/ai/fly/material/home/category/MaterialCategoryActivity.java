/*
 * Shows one material category's sub-categories as tabs over a pager of material lists. The
 * category is built from the router extras "name" and "type" when both are non-empty. Otherwise it
 * is read from the serialized "category" extra that start() sets. With neither, the activity
 * finishes. An "All" tab with an empty type always comes first, followed by the category's own
 * sub-categories.
 */
package com.ai.fly.material.home.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.material.home.R;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.MaterialSubCategory;
import com.ai.fly.view.AppToolbar;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材二级类目列表页{@link MaterialCategory}
 */
@Route(path = "/home/category")
public class MaterialCategoryActivity extends BizBaseActivity {
    private AppToolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private CategoryPagerAdapter pagerAdapter;

    /**
     * Filled once in initView; the pager adapter holds this same list.
     */
    private List<MaterialSubCategory> subCategories = new ArrayList<>();

    /**
     * Stays null until ARouter.getInstance().inject(this) runs in initView.
     */
    @Autowired(name = "name")
    String categoryName;
    @Autowired(name = "type")
    String categoryType;

    public static void start(Context context, MaterialCategory category) {
        Intent intent = new Intent(context, MaterialCategoryActivity.class);
        // The "category" key must match the one initView reads. MaterialCategory can be put here
        // because its parent implements Serializable.
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.category_activity;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        setupToolbar(toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.content_vp);


        MaterialCategory category = null;

        // Must run before categoryName and categoryType are read below, because it is what fills
        // them from the intent.
        ARouter.getInstance().inject(this);

        // A category built from router extras has no sub_list, so that launch shows only the "All"
        // tab, with the tab strip hidden.
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(categoryType)) {

            category = new MaterialCategory();
            category.name = categoryName;
            category.type = categoryType;
        }

        if (category == null) {
            // If the extra holds some other Serializable, the cast throws and is caught, which
            // leaves category null so the next check finishes the activity.
            try {
                category = (MaterialCategory) getIntent().getSerializableExtra("category");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (category == null) {
            // Returning skips the toolbar and pager setup, which would otherwise dereference the
            // null category.
            finish();
            return;
        }

        toolbar.setTitle(category.name);

        // 添加一个“全部”子类目
        MaterialSubCategory allCategory = new MaterialSubCategory();
        allCategory.name = "All";
        // The empty type is handed to this tab's fragment as its sub-category.
        allCategory.type = "";
        subCategories.add(allCategory);

        if (category.sub_list != null && !category.sub_list.isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
            subCategories.addAll(category.sub_list);
        } else {
            // With only the "All" tab, the tab strip is hidden and the pager shows that single
            // page.
            tabLayout.setVisibility(View.GONE);
        }
        // Tabs are built from the adapter that is set on the next line; passing false means later
        // data changes on the adapter do not rebuild the tabs.
        tabLayout.setupWithViewPager(viewPager, false);
        // Every page shares category.type as its category; only the sub-category type differs from
        // page to page.
        pagerAdapter = new CategoryPagerAdapter(category.type, subCategories, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

}

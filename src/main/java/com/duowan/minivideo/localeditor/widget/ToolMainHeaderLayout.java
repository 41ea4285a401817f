/*
 * Heads a tool page with a banner area and a five-column grid of material categories, both
 * inflated from tool_main_header_layout. setContent fills each section only when its list has
 * entries. A tap on a category launches its url through SchemeLauncherFactory and logs a
 * statistic.
 */
package com.duowan.minivideo.localeditor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.localeditor.adapter.ToolMainCategoryRecyclerViewAdapter;
import com.duowan.minivideo.localeditor.entity.MainBanner;
import com.duowan.minivideo.localeditor.entity.MaterialCategory;
import com.duowan.minivideo.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具生成页主页头部布局
 */

public class ToolMainHeaderLayout extends LinearLayout implements BaseQuickAdapter.OnItemClickListener {
    private ToolBannerLayout bannerLayout;
    private RecyclerView  categoryRecycler;
    private ToolMainCategoryRecyclerViewAdapter categoryAdapter;

    public ToolMainHeaderLayout(Context context) {
        this(context, null);
    }

    public ToolMainHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tool_main_header_layout, this);
        initLayout();
        categoryAdapter = new ToolMainCategoryRecyclerViewAdapter(getContext());
        // Five categories per row.
        categoryRecycler.setLayoutManager(new GridLayoutManager(context,5));
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(this);
    }

    private void initLayout() {
        categoryRecycler = (RecyclerView) findViewById(R.id.material_category_recycler);
        bannerLayout = (ToolBannerLayout) findViewById(R.id.banner_layout);
    }

    /**
     * A null or empty list leaves that section and the header's own visibility untouched, so this
     * method can show sections but never hide them; the from value reaches the banner only when
     * banners is non-empty.
     */
    public void setContent(ArrayList<MainBanner> banners,List<MaterialCategory> categories,int from){

        if(banners!=null&&!banners.isEmpty()){
            bannerLayout.setBanners(banners,from);
            bannerLayout.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }

        if(categories!=null&&!categories.isEmpty()){
            categoryAdapter.setNewData(categories);
            categoryRecycler.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Returns early when AppFileUtils.isFastClick is true; a category with no url is ignored
        // and logs nothing.
        if(AppFileUtils.isFastClick()){return;}
        MaterialCategory category = categoryAdapter.getItem(i);
        if(category!=null&&!TextUtils.isEmpty(category.url)){
            SchemeLauncherFactory.getInstance().launch(getContext(),category.url);
            EventStatistics.onEvent("MainCategoryClick",category.url);
        }
    }
}

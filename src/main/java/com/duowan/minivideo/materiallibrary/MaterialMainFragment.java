/*
 * Shows a tabbed pager of material categories whose tab titles come from a network request, with
 * the image-progress mode carried in the fragment arguments. onContentReady reads the mode,
 * defaulting to 2, and registers a page listener that tracks the current page and reports each tab
 * selection to statistics. initData builds the adapter with the imageProgress field, binds it to
 * the pager and tab strip, and starts loadTabData. loadTabData requests the category list,
 * allowing a cached reply as well as a network one, and hands each successful list to the adapter.
 * Results that come back with request code 0 and mode 2 are forwarded to the adapter's primary
 * page fragment.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.bean.TuKuCateListRsp;
import com.duowan.minivideo.materiallibrary.request.TuKuCateListReq;
import com.flyco.tablayout.SupportSlidingTabLayout;
import com.yy.commonutil.util.CollectionUtils;
import com.yy.commonutil.util.ToastUtils;
import com.yy.framework.basic.BaseFragmentWrapper;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.util.ArrayList;

import tv.athena.klog.api.KLog;

public class MaterialMainFragment extends BaseFragmentWrapper implements View.OnClickListener {
    /**
     * One key serves fragment arguments, intents and result data for the image-progress mode. Code
     * in this document checks modes 1 and 2 and uses 2 when the key is absent.
     */
    public final static String EXT_IMAGE_PROGRESS = "ext_image_progress";

    private SupportSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CateTabItemPagerAdapter pagerAdapter;
    private ViewGroup rootLayout;
    /**
     * Holds the index of the last selected page, written by the page listener.
     */
    public int currentPage;
    public int imageProgress;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            int imageProgress = data.getIntExtra(MaterialMainFragment.EXT_IMAGE_PROGRESS, 2);
            // Only mode-2 results with request code 0 reach the visible page fragment, while the
            // activity handles mode 1 itself. The null checks cover a result that arrives before
            // initData has built the adapter or before the pager has a primary page.
            if (0 == requestCode && 2 == imageProgress && null != pagerAdapter && null != pagerAdapter.getPrimaryFragment()) {
                pagerAdapter.getPrimaryFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 创建fragment实例
     */
    public static MaterialMainFragment newInstance(int imageProgress) {
        // Storing the mode in the arguments bundle lets it survive fragment recreation;
        // onContentReady reads it back.
        MaterialMainFragment fragment = new MaterialMainFragment();
        Bundle args = new Bundle();
        args.putInt(EXT_IMAGE_PROGRESS, imageProgress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        rootLayout = (ViewGroup) findView(R.id.root_ll);
        tabLayout = (SupportSlidingTabLayout) findView(R.id.sliding_tab_layout);
        viewPager = (ViewPager) findView(R.id.content_vp);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.material_main_fragment;
    }

    @Override
    public void initData() {
        pagerAdapter = new CateTabItemPagerAdapter(getChildFragmentManager());
        // The adapter gets whatever imageProgress holds at this moment, which is 0 until
        // onContentReady has read the arguments.
        pagerAdapter.setProgressMode(imageProgress);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        loadTabData();
    }

    @Override
    public void onContentReady() {
        imageProgress = getArguments().getInt(EXT_IMAGE_PROGRESS, 2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Selecting the first tab clears any message badge on it.
                if (position == 0) {
                    tabLayout.hideMsg(0);
                }
                ArrayList<String> cateTabDatas = pagerAdapter.getCateTabDatas();
                // The size check keeps get(position) in range when the pager has more pages than
                // loaded titles. For example, with 3 titles, position 3 skips the statistics
                // event.
                if (cateTabDatas != null && cateTabDatas.size() > position) {
                    if (null != pagerAdapter.getCateTabDatas() && null != pagerAdapter.getCateTabDatas().get(position)) {
                        EventStatistics.onEvent("MaterialLibMaterialMainTab", pagerAdapter.getCateTabDatas().get(position));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //加载一级Tab
    public void loadTabData() {
        showLoading();
        TuKuCateListReq req = new TuKuCateListReq();
        // With CACHE_NET the callback may first receive cached data (source Cache) and later
        // network data, so onSuccess handles both sources.
        HttpMaster.INSTANCE.request(req, CachePolicy.CACHE_NET, new HttpCallback<TuKuCateListRsp>() {
            @Override
            public void onFailure(DataFrom source, HttpError error) {
                // The fragment may already be detached when the reply arrives, so no views or
                // resources are touched in that case.
                if (!isAdded()) {
                    return;
                }
                hideLoading();
                // Error code -10001 shows the no-network toast; any other error is only logged.
                if (error.code == -10001) {
                    ToastUtils.showToast(R.string.str_null_network);
                } else {
                    KLog.error("MaterialMainFragment", "getCateTabItemData error:" + error.toString(), null);
                }
            }

            @Override
            public void onSuccess(DataFrom source, TuKuCateListRsp result) {
                if (!isAdded()) {
                    return;
                }
                // An empty cached list keeps the loading indicator visible, so the network reply
                // can still fill the tabs. A network reply always hides the indicator, even when
                // its list is empty.
                if (source == DataFrom.Cache) {
                    if (!CollectionUtils.empty(result.list)) {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
                // Every success, including an empty cached one, passes its list to the adapter.
                // The tab strip is then refreshed and reset to the first tab.
                pagerAdapter.addTabs(result.list, true);
                tabLayout.notifyDataSetChanged();
                tabLayout.setCurrentTab(0);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

}

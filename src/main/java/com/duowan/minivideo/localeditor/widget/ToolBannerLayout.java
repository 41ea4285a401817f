/*
 * Shows a list of MainBanner entries either as one rounded image or as an auto-rolling
 * RollPagerView, depending on how many entries setBanners receives. Both children are built in
 * code and stacked with full-size layout params, and setBannerMode makes exactly one of them
 * visible. Taps on the image and on pager items reach onClick, which reads the MainBanner stored
 * as a view tag and launches its url through SchemeLauncherFactory. Page-change events from the
 * pager are relayed to an optional outside listener.
 */
package com.duowan.minivideo.localeditor.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.basesdk.schemelaunch.SchemeLauncherFactory;
import com.duowan.basesdk.statistics.EventStatistics;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.localeditor.adapter.MainBannerAdapter;
import com.duowan.minivideo.localeditor.entity.MainBanner;
import com.duowan.minivideo.main.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.rollviewpager.RollPagerView;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.commonutil.util.ToastUtils;
import com.yy.imageloader.FrescoLoader;

import java.util.ArrayList;

public class ToolBannerLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Last banner given to single-image mode; the click path reads the view tag instead of this
     * field.
     */
    private MainBanner banner;
    private SimpleDraweeView bannerImage;
    private RollPagerView rollPager;
    private MainBannerAdapter adapter;
    private Activity mActivity;
    /**
     * Passed to the adapter at construction while still 0, then pushed to it again on each
     * setBanners call.
     */
    private int mFrom = 0;//入口标识

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, as set in dispatchTouchEvent.
     */
    private boolean isTouching;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ToolBannerLayout(Context context) {
        this(context, null);
    }

    public ToolBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children are created with this activity as their context, so it is resolved before
        // initViews runs.
        mActivity = AppFileUtils.getActivity(context);
        initViews(context, attrs);
        initListeners();
    }

    private void initListeners() {
        bannerImage.setOnClickListener(this);
        // The relay is installed once here, so setPageChangeListener can add, swap or clear the
        // outside listener later without touching the pager.
        rollPager.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(i);
                }
            }
        });
    }

    private void initViews(Context context, AttributeSet attrs) {
        // The same MATCH_PARENT params object serves this layout and both children, so the pager
        // and the image both fill the layout and overlap, with the image added last and drawn on
        // top.
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rlp);

        rollPager = new RollPagerView(mActivity, attrs);
        bannerImage = new SimpleDraweeView(mActivity);
        GenericDraweeHierarchy hierarchy = bannerImage.getHierarchy();
        // Rounds the corners to 4 dp in overlay mode, so the corner areas are painted in
        // primary_bg rather than clipped.
        RoundingParams params = new RoundingParams();
        params.setCornersRadius(ScreenUtil.dip2px(4));
        params.setOverlayColor(getContext().getResources().getColor(R.color.primary_bg));
        hierarchy.setRoundingParams(params);
        bannerImage.setHierarchy(hierarchy);
        rollPager.setLayoutParams(rlp);
        bannerImage.setLayoutParams(rlp);
        addView(rollPager);
        addView(bannerImage);

        // This layout is the item click listener for the pager's pages, so page taps reach onClick
        // too; mFrom is still 0 at this point.
        adapter = new MainBannerAdapter(mActivity, rollPager,mFrom);
        adapter.setItemClickListener(this);
        rollPager.setAdapter(adapter);
        // Sets 3000 as the RollPagerView play delay between automatic page changes.
        rollPager.setPlayDelay(3000);
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppFileUtils.isFastClick is true.
        if (AppFileUtils.isFastClick()) {
            return;
        }
        // Only views tagged with a MainBanner under this key act. An empty url shows an error
        // toast instead of launching, and the click event is logged with the url either way.
        Object tagObj = v.getTag(R.id.tool_main_header_banner);
        if (tagObj != null && tagObj instanceof MainBanner) {
            MainBanner banner = (MainBanner) tagObj;
            if (!TextUtils.isEmpty(banner.url)) {
                SchemeLauncherFactory.getInstance().launch(getContext(), banner.url);
            } else {
                ToastUtils.error(R.string.url_none_error);
            }
            EventStatistics.onEvent("MainBannerClickEvent", banner.url);
        }
    }

    private void setSdvData(MainBanner banner) {
        this.banner = banner;
        // Stores the banner as the tag that onClick reads; a banner without an image keeps
        // whatever the image view showed before.
        bannerImage.setTag(R.id.tool_main_header_banner, banner);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(banner.img)) {
            FrescoLoader.loadSquareImage(bannerImage, banner.img);
        }
    }

    public void setBanners(ArrayList<MainBanner> banners,int from) {
        this.mFrom = from;
        adapter.setFrom(mFrom);
        // Null or empty input hides the whole layout. One entry switches to the static image, and
        // two or more switch to the pager; for example, three banners call setBannerMode(true) and
        // hand all three to the adapter.
        if (banners != null && banners.size() > 0) {
            setVisibility(VISIBLE);
            if (banners.size() == 1) {
                setBannerMode(false);
                setSdvData(banners.get(0));
            } else {
                setBannerMode(true);
                setPagerData(banners);
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void setPagerData(ArrayList<MainBanner> banners) {
        adapter.setData(banners);
    }

    private void setBannerMode(boolean isPagerMode) {
        rollPager.setVisibility(isPagerMode ? VISIBLE : GONE);
        bannerImage.setVisibility(isPagerMode ? GONE : VISIBLE);
        // Resumes automatic rolling only when the pager is shown, and pauses it otherwise.
        if (isPagerMode) {
            rollPager.resume();
        } else {
            rollPager.pause();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Records the touch state and always passes the event on, so children still receive every
        // event.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}

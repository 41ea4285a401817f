/*
 * Shows each TuKuDetail as a cover image in a grid column half the screen wide, with a height
 * scaled so the image keeps its original aspect ratio. Each item's ratio is computed once from
 * img_original_width and img_original_height and kept in a static map keyed by sId, which every
 * instance shares. Item clicks and cover clicks both go to openPreview. It starts
 * MaterialPreviewActivity with the data list, the position and sourceType when the
 * PreviewDataProvider supplies data.
 */
package com.duowan.minivideo.materiallibrary;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.basesdk.util.AppFileUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.materiallibrary.bean.MorePreviewData;
import com.duowan.minivideo.materiallibrary.bean.TuKuDetail;
import com.duowan.minivideo.materiallibrary.view.DynamicHeightImageView;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MaterialLibRvAdapter extends BaseQuickAdapter<TuKuDetail, MaterialLibRvAdapter.PicViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Static, so ratios persist across adapters for the life of the process; entries are never
     * removed.
     */
    private static final Map<Integer, Double> ratioCache = new HashMap<>();
    private Activity mActivity;
    private int screenWidth;
    private int screenHeight;
    /**
     * Both spacings are built from 0 dp, so the width formula in the sizing methods reduces to
     * half the screen width.
     */
    private final int itemSpacing;
    private final int edgeSpacing;
    private PreviewDataProvider previewProvider;
    private int sourceType;

    interface PreviewDataProvider {
        MorePreviewData getPreviewData();
    }


    @Override
    protected void convert(PicViewHolder helper, TuKuDetail item) {
        bindItem(helper, item);
    }


    class PicViewHolder extends BaseViewHolder {
        public PicViewHolder(View view) {
            super(view);
        }
    }


    public void setPreviewProvider(PreviewDataProvider previewProvider) {
        this.previewProvider = previewProvider;
    }

    public MaterialLibRvAdapter(Activity activity, int sourceType) {
        super(R.layout.material_lib_rv_item_layout);
        mActivity = activity;
        this.sourceType = sourceType;
        DisplayMetrics metric = new DisplayMetrics();
        // The screen size is captured once here, so an existing adapter does not pick up later
        // size changes.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        itemSpacing = dpToPx(mActivity, 0);
        edgeSpacing = dpToPx(mActivity, 0);

        // The adapter registers itself for its own item and child clicks; a listener set later by
        // the owner replaces these.
        this.setOnItemClickListener(this);
        this.setOnItemChildClickListener(this);
    }

    public boolean isEmpty() {
        return this.getData().isEmpty();
    }


    protected void bindItem(PicViewHolder holder, TuKuDetail item) {
        MLog.info(TAG, "#convert getLayoutPosition():" + holder.getLayoutPosition());
        bindViewHolder(holder, item, holder.getPosition());
        bindClickListeners(holder);
    }

    private void bindClickListeners(BaseViewHolder holder) {
        // Makes taps on the cover reach the child-click listener.
        holder.addOnClickListener(R.id.cover_sdv);
    }

    private void bindViewHolder(PicViewHolder holder, TuKuDetail item, int position) {
        // The outer layout and the cover get the same size, since the offset is 0 dp.
        setCoverSizeWithOffset((Activity) mContext, holder.getView(R.id.item_layout), item);
        setCoverSize((Activity) mContext, holder.getView(R.id.cover_sdv), item);
        loadCover(holder, item, position);
        holder.setAssociatedObject(item);
    }

    private void loadCover(PicViewHolder holder, TuKuDetail item, int position) {
        DynamicHeightImageView coverImg = (DynamicHeightImageView) holder.getView(R.id.cover_sdv);
        coverImg.setImageURI(Uri.parse(item.img_resize));
    }

    /**
     * Set each item's correct size dynamically.
     */
    private void setCoverSize(Activity activity, View cover, TuKuDetail tuKuDetail) {
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        // On a screen 1080 px wide the width is 540, and a ratio of 1.5 gives a height of 810. A
        // ratio that is zero, negative, NaN (width and height both 0) or infinite (width 0) falls
        // back to a 540 square.
        lp.width = (screenWidth - edgeSpacing * 3 - itemSpacing * 1) / 2;
        double ratio = getAspectRatio(activity, tuKuDetail);
        if (ratio > 0 && !Double.isInfinite(ratio)) {
            lp.height = (int) (lp.width * ratio);
        } else {
            lp.height = screenWidth / 2;
        }
    }


    /**
     * Set each item's correct size dynamically.
     */
    private void setCoverSizeWithOffset(Activity activity, View cover, TuKuDetail tuKuDetail) {
        ViewGroup.LayoutParams lp = cover.getLayoutParams();
        lp.width = (screenWidth - edgeSpacing * 3 - itemSpacing * 1) / 2;
        double ratio = getAspectRatio(activity, tuKuDetail);
        if (ratio > 0 && !Double.isInfinite(ratio)) {
            // toPx(0) adds nothing here, so the extra height stays a 0 dp offset.
            lp.height = (int) (lp.width * ratio) + toPx(0);
        } else {
            lp.height = screenWidth / 2 + toPx(0);
        }
    }

    /**
     * Get aspect ratio from cache list.
     * If not exists, then compute and put it into 'ratioCache'.
     */
    private double getAspectRatio(Activity activity, TuKuDetail tuKuDetail) {
        // A missing or zero entry is recomputed and stored; NaN and infinite ratios are stored too
        // and reused.
        Double ratio = ratioCache.get(tuKuDetail.sId);
        if (ratio == null || ratio == 0) {
            ratio = computeRatio(activity, tuKuDetail.img_original_width, tuKuDetail.img_original_height);
            ratioCache.put(tuKuDetail.sId, ratio);
        }
        return ratio;
    }

    /**
     * Compute the aspect ratio.
     */
    private double computeRatio(Activity activity, int width, int height) {
        double fix = 1.0;
        // Dividing by 1.0 forces floating-point division, so an image 600 wide and 900 high gives
        // 1.5 instead of the integer 1.
        return height / fix / (width * fix);
    }

    private int toPx(int dp) {
        return dpToPx(mContext, dp);
    }

    private int dpToPx(Context context, int dp) {
        double offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 12.6 becomes 13.
        return (int) (offset + 0.5);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps in quick succession are dropped, and positions outside the current data are
        // ignored.
        if (AppFileUtils.isFastClick()) {
            return;
        }
        if (position >= 0 && !mData.isEmpty() && position < mData.size()) {
            openPreview(position);
        }
    }

    public void openPreview(int position) {
        // Nothing starts when the provider is unset or returns null.
        if (position >= 0 && !mData.isEmpty() && position < mData.size()) {
            MorePreviewData previewData = null;
            if (previewProvider != null) {
                previewData = previewProvider.getPreviewData();
            }
            if (previewData != null) {
                MaterialPreviewActivity.start(mActivity,
                        (ArrayList<TuKuDetail>) mData,
                        position,
                        previewData,
                        sourceType
                );
            }
        }
    }

    /**
     * Starts at 0, so the first click always passes; later clicks within one second of the last
     * accepted one are dropped.
     */
    private long lastClickTime;
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime > DateUtils.SECOND_IN_MILLIS) {
            lastClickTime = clickTime;
            if (position >= 0 && mData.size() > 0) {
                openPreview(position);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move and do not identify an item.
        return position;
    }
}

/*
 * Binds status moments into two-column grid cells. Each cover takes the video's aspect ratio when
 * both dimensions are positive, and otherwise 1.122 × the column width. A moment with no video or
 * no cover URL shows the default cover drawable at that fallback height. Any binding exception is
 * logged and the cell is hidden.
 */
package com.ai.fly.video.home.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.video.R;
import com.ai.fly.video.bean.MomentViewState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.log.TaggedLogger;

public class StatusListAdapter extends BaseQuickAdapter<MomentViewState, BaseViewHolder> {

    private Context context;
    private float columnWidth;

    public StatusListAdapter(Context context) {
        super(R.layout.video_status_list_item);

        this.context = context;
        columnWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPixels(2.0f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentViewState viewState) {
        ImageView vCoverIv = helper.getView(R.id.cover_iv);
        // Fallback height: with a 537 px column it is (int)(537 × 1.122) = 602 px.
        int height = (int) (columnWidth * 1.122f);
        try {
            helper.itemView.setVisibility(View.VISIBLE);
            if (viewState.moment != null && viewState.moment.tVideo != null && !TextUtils.isEmpty(viewState.moment.tVideo.sCoverUrl)) {
                VideoBase video = viewState.moment.tVideo;
                if (video.iHeight > 0 && video.iWidth > 0) {
                    // A 1080×1920 video in a 537 px column gives 537 × 1.777 ≈ 954 px.
                    height = (int) (columnWidth * (video.iHeight * 1.0f / video.iWidth));
                }
                vCoverIv.getLayoutParams().height = height;
                ImageLoaderFactory.create(context).load(vCoverIv, viewState.moment.tVideo.sCoverUrl, R.drawable.video_default_cover_bg);
            } else {
                // The height is set on this path too, because recycled views may still carry a
                // previous cover's height.
                vCoverIv.getLayoutParams().height = height;
                vCoverIv.setImageResource(R.drawable.video_default_cover_bg);
            }
        } catch (Exception e) {
            TaggedLogger.error("StatusListAdapter", e);
            helper.itemView.setVisibility(View.GONE);
        }
    }
}

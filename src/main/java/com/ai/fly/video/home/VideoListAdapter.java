/*
 * Binds a two-column grid of moments, where each cell is either an operator ad card or a plain
 * video card. Ad cards get a fixed height of 1.7777778 × the column width, show the ad title and
 * hide the share count. Video cards take the video's own aspect ratio and show a share count.
 * setNewData rebuilds two lookup sets, plain-video moment ids and ad jump URLs, from whatever list
 * replaces the data. mergeData passes those sets with the old and incoming items to
 * MomentDeduplicator before replacing the list.
 */
package com.ai.fly.video.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.utils.PlaceholderColors;
import com.ai.fly.video.MomentDeduplicator;
import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.log.TaggedLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoListAdapter extends BaseQuickAdapter<MomentWrap, BaseViewHolder> {

    private Context context;
    /**
     * Half the screen width after removing a 2 dp gutter. For example, a 1080 px screen where 2 dp
     * is 6 px gives (1080 - 6) / 2 = 537 px.
     */
    private float columnWidth;

    /**
     * Only setNewData fills these sets; mergeData hands them to MomentDeduplicator.
     */
    private Set<Long> momIds = new HashSet<>();
    private Set<String> adJumpUrls = new HashSet<>();

    public VideoListAdapter(Context context) {
        super(R.layout.video_list_item);

        this.context = context;
        columnWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPixels(2.0f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentWrap moment) {
        ImageView vCoverIv = helper.getView(R.id.cover_iv);
        try {
            helper.itemView.setVisibility(View.VISIBLE);

            // Default cell height, kept for ad cards and for videos with unknown size. With a 537
            // px column it is 954 px.
            int height = (int) (columnWidth * 1.7777778f);
            String coverUrl;
            // 1: 运营广告
            if (moment.iWrapType == 1) {
                // setGone(id, false) hides the view, so ad cards lose the share counter and show
                // their title instead.
                helper.setGone(R.id.share_count_ll, false);
                helper.setGone(R.id.ad_title_tv, true);
                helper.setText(R.id.ad_title_tv, moment.tOperAd.sTitle);

                vCoverIv.getLayoutParams().height = height;
                coverUrl = moment.tOperAd.sCoverUrl;
            } else {

                // Both dimensions must be positive, or the ratio could divide by zero. A 720×1280
                // video in a 537 px column gives 537 × 1.777 ≈ 954 px.
                if (moment.tVideo != null && moment.tVideo.iHeight > 0 && moment.tVideo.iWidth > 0) {
                    height = (int) (columnWidth * (moment.tVideo.iHeight * 1.0f / moment.tVideo.iWidth));
                }

                helper.setVisible(R.id.share_count_ll, true);
                helper.setGone(R.id.ad_title_tv, false);
                helper.setText(R.id.share_count_tv, formatCount(moment.iShareNum));
                vCoverIv.getLayoutParams().height = height;
                coverUrl = moment.tVideo.sCoverUrl;
            }

            PlaceholderColors placeholder = PlaceholderColors.INSTANCE;
            ImageLoaderFactory.create(context).load(vCoverIv, coverUrl, placeholder.randomPlaceholderColor());
        } catch (Exception e) {
            TaggedLogger.error("VideoListAdapter", e);
            // Any binding failure, such as a missing tOperAd, hides the cell rather than crashing
            // the list.
            helper.itemView.setVisibility(View.GONE);
        }
    }

    private String formatCount(int number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        // Counts below 1000 are printed as is, for example 999 gives "999". Larger counts get one
        // decimal in thousands, for example 1540 gives "1.5k", formatted with the default locale.
        return String.format("%.1fk", number / 1000f);
    }

    @Override
    public final void setNewData(@Nullable List<MomentWrap> data) {
        // The sets are cleared first so they describe only the new list; a null list leaves them
        // empty.
        momIds.clear();
        adJumpUrls.clear();

        if (data != null) {
            for (MomentWrap wrap : data) {
                // 0: 普通视频
                if (wrap.iWrapType == 0) {
                    // Type 0 contributes its moment id; every other type contributes its ad jump
                    // URL, but only when tOperAd is present.
                    momIds.add(wrap.lMomId);
                } else {
                    if (wrap.tOperAd != null) {
                        adJumpUrls.add(wrap.tOperAd.sJumpUrl);
                    }
                }
            }
        }

        super.setNewData(data);
    }

    public boolean mergeData(@NonNull Collection<? extends MomentWrap> newData, boolean isRefresh) {

        List<MomentWrap> oldData = getData() != null ? getData() : new ArrayList<>();

        List<MomentWrap> newList = MomentDeduplicator.INSTANCE.mergeMoments(isRefresh,
                newData != null ? (List) newData : null, oldData, momIds, adJumpUrls);

        // Read before setNewData replaces the backing list, so it is the pre-merge size.
        int oldSize = getData().size();
        setNewData(newList);
        if (isRefresh) {
            return true;
        }
        // A refresh always reports a change. Otherwise a change needs a non-empty batch that
        // altered the size; for example, 10 incoming items that are all duplicates of a 20-item
        // list leave the size at 20 and return false.
        return !newData.isEmpty() && oldSize != newList.size();
    }
}

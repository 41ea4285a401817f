/*
 * Binds each MomentViewState into a fixed row layout for a horizontal strip of status videos. The
 * cover size and the trailing gap are fixed when the adapter is built. convert hands every row to
 * bindStatusItem. That method sizes the row, loads the cover or a default image, sets two flag
 * icons and registers the item layout for child clicks. A failure while binding hides the row
 * rather than propagating.
 */
package com.ai.fly.video.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ai.fly.utils.ImageLoaderFactory;
import com.ai.fly.video.R;
import com.ai.fly.video.bean.MomentViewState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.log.TaggedLogger;

public class StatusListAdapter extends BaseQuickAdapter<MomentViewState, BaseViewHolder> {

    private Context context;
    private int coverSize;
    private int gapWidth;

    public StatusListAdapter(Context context, int coverSize, int gapWidth) {
        super(R.layout.video_home_status_list_item);
        this.context = context;
        this.coverSize = coverSize;
        this.gapWidth = gapWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentViewState item) {
        bindStatusItem(helper, item);
    }

    protected void bindStatusItem(BaseViewHolder viewHolder, MomentViewState viewState) {
        ViewGroup viewGroup = (ViewGroup)viewHolder.itemView;
        // Child 0 of the row is squared to coverSize and child 1 serves as the spacer, so the item
        // layout must keep that child order.
        viewGroup.getChildAt(0).getLayoutParams().width = coverSize;
        viewGroup.getChildAt(0).getLayoutParams().height = coverSize;

        // Only when the list holds exactly five items does the fifth one (position 4) get a
        // zero-width spacer, so the row ends flush; with any other count every item keeps
        // gapWidth.
        if (getItemCount() == 5 && viewHolder.getAdapterPosition() == 4) {
            viewGroup.getChildAt(1).getLayoutParams().width = 0;
        }else {
            viewGroup.getChildAt(1).getLayoutParams().width = gapWidth;
        }

        ImageView iconView = viewHolder.getView(R.id.cover_iv);
        try {
            // Rows are recycled, so visibility is restored here in case an earlier failed bind
            // left this holder GONE.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            if (viewState.moment != null && viewState.moment.tVideo != null && !TextUtils.isEmpty(viewState.moment.tVideo.sCoverUrl)) {
                ImageLoaderFactory.create(context).load(iconView, viewState.moment.tVideo.sCoverUrl);
            } else {
                iconView.setImageResource(R.drawable.default_cover_bg);
            }
            viewHolder.setVisible(R.id.status_new_flag, viewState.selected);
            // The download flag is shown whenever the item is not playing.
            viewHolder.setVisible(R.id.status_download_flag, !viewState.playing);
        } catch (Exception e) {
            TaggedLogger.exception("StatusListAdapter", e);
            viewHolder.itemView.setVisibility(View.GONE);
        }
        // Registering the child id makes taps on item_layout reach the adapter's item-child click
        // listener.
        viewHolder.addOnClickListener(R.id.item_layout);
    }

}

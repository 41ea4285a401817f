/*
 * RecyclerView adapter for the sticker picker. It shows each BeautyFileInfo's thumbnail and
 * download state, keeps one row highlighted and passes clicks to a listener. bindData copies the
 * list and moves the highlight to the chosen item, updateItem redraws one row after its state
 * changes, and onItemClicked moves the highlight between rows before notifying. Every row is drawn
 * and clickable whatever its name.
 */
package com.dorvarex.callme.videobeauty.ui;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.glide.GlideUtils;
import com.dorvarex.callme.videobeauty.R;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

class StickerViewAdapter extends RecyclerView.Adapter<StickerViewAdapter.StickerViewHolder> {

    /**
     * Index of the highlighted row; it starts at 0 and bindData leaves it unchanged when the
     * chosen item is not in the new list.
     */
    private int selectedPosition = 0;

    private List<BeautyFileInfo> stickers = new ArrayList<>();

    private ArStickerItemClickListener itemClickListener;

    private RecyclerView recyclerView;

    public StickerViewAdapter(RecyclerView rv) {
        recyclerView = rv;
    }

    /**
     * The list is copied, and the chosen item is found by identity, so only the same object
     * instance, not an equal one, moves the highlight.
     */
    public void bindData(List<BeautyFileInfo> data, BeautyFileInfo curChosen) {
        stickers.clear();
        if (data != null) {
            stickers.addAll(data);
        }
        KLog.log("StickerViewAdapter", "bindData2Adapter-> size=" + stickers.size()
                + " hasChosen=" + (curChosen != null));

        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) == curChosen) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void updateItem(BeautyFileInfo item) {
        KLog.log("StickerViewAdapter", "notifyItemDataChanged-> " + item.name + " state=" + item.state);
        for (int i = 0; i < stickers.size(); i++) {
            // Stops at the first equal row; an item that is not present causes no redraw.
            if (stickers.get(i).equals(item)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setItemClickListener(ArStickerItemClickListener l) {
        itemClickListener = l;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videobeauty_sticker_item, parent, false);
        return new StickerViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerViewHolder holder, final int position) {
        final BeautyFileInfo arStickerDataItem = stickers.get(position);

        holder.thumbnailImage.setVisibility(View.VISIBLE);

        // The placeholder (id -1) gets the fixed no-filter icon and no download indicators.
        if (arStickerDataItem.id == -1) {
            holder.thumbnailImage.setImageResource(R.drawable.videobeauty_ic_no_filter);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            GlideUtils.loadImage(holder.thumbnailImage, arStickerDataItem.thumbUrl);
            // DONE hides both indicators, DOWNLAODING shows the progress bar, and any other state
            // offers the download icon.
            if (arStickerDataItem.state == BeautyFileInfo.FileState.DONE) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            } else if (arStickerDataItem.state == BeautyFileInfo.FileState.DOWNLAODING) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }


        // Restore select state.
        setSelectedState(holder, selectedPosition == position);
        // The click handler keeps the position and item from this bind, so both stay current only
        // until rows move without a rebind.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, holder, arStickerDataItem, v));
    }

    private void onItemClicked(int position, StickerViewHolder holder, BeautyFileInfo bean, View v) {
        int oldSelectPos = selectedPosition;
        if (oldSelectPos != position) {
            // Only an on-screen old row can be unhighlighted here; off-screen rows are corrected
            // when onBindViewHolder compares against selectedPosition.
            StickerViewHolder oldHolder = (StickerViewHolder) recyclerView.findViewHolderForAdapterPosition(oldSelectPos);
            if (oldHolder != null) {
                setSelectedState(oldHolder, false);
            }
        }
        selectedPosition = position;
        setSelectedState(holder, true);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, bean);
        }
    }

    private void setSelectedState(StickerViewHolder holder, boolean selected) {
        if (holder != null) {
            holder.itemView.setSelected(selected);
            // Selected rows are fully opaque and the others are dimmed to 0.7 alpha.
            holder.thumbnailImage.setAlpha(selected ? 1.0f : 0.7f);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        ImageView downloadIcon;
        ProgressBar progressBar;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.ar_sticker_image);
            downloadIcon = itemView.findViewById(R.id.live_icon_down);
            progressBar = itemView.findViewById(R.id.live_icon_progress);
        }
    }

    public static class StickerSpacingDecoration extends RecyclerView.ItemDecoration {

        int topLeftOffset;

        public StickerSpacingDecoration(int topOffset) {
            topLeftOffset = topOffset;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Applies the same pixel offset above and to the left of every item, the first one
            // included.
            outRect.top = outRect.left = topLeftOffset;
        }
    }

    public interface ArStickerItemClickListener {
        void onItemClick(View v, int position, BeautyFileInfo arStickerDataItem);
    }
}

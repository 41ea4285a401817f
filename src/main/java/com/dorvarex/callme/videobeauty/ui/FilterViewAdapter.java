/*
 * RecyclerView adapter that shows each BeautyFileInfo's thumbnail and download state and keeps one
 * row highlighted. bindData replaces the copied list and moves the highlight to the chosen item.
 * updateItem redraws a single row after a state change, and a click moves the highlight and passes
 * the item to the registered listener. Items with a null name are drawn blank and ignore clicks.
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

class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.FilterViewHolder> {

    /**
     * Index of the highlighted row; bindData leaves it unchanged when it finds no chosen item, so
     * the first row is highlighted by default.
     */
    private int selectedPosition = 0;

    private List<BeautyFileInfo> stickers = new ArrayList<>();

    private FilterItemClickListener itemClickListener;

    private RecyclerView recyclerView;

    public FilterViewAdapter(RecyclerView rv) {
        recyclerView = rv;
    }

    /**
     * The data is copied, so later changes to the caller's list only show after the next bindData;
     * the chosen item is matched by identity (==), not equals.
     */
    public void bindData(List<BeautyFileInfo> data, BeautyFileInfo curChosen) {
        stickers.clear();
        if (data != null) {
            stickers.addAll(data);
        }
        KLog.log("FilterViewAdapter", "bindData2Adapter-> size=" + stickers.size()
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
        KLog.log("FilterViewAdapter", "notifyItemDataChanged-> " + item.name + " state=" + item.state);
        for (int i = 0; i < stickers.size(); i++) {
            // Only the first row that equals the item is redrawn; an item that is not in the list
            // redraws nothing.
            if (stickers.get(i).equals(item)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setItemClickListener(FilterItemClickListener l) {
        itemClickListener = l;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.videobeauty_sticker_item, parent, false);
        return new FilterViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
        final BeautyFileInfo stickerDataItem = stickers.get(position);
        if (stickerDataItem.name != null) {
            holder.thumbnailImage.setVisibility(View.VISIBLE);

            // id -1 marks the placeholder entry, which has no thumbnail or download state to show.
            if (stickerDataItem.id == -1) {
                holder.thumbnailImage.setImageResource(R.drawable.videobeauty_ic_no_filter);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                GlideUtils.loadImage(holder.thumbnailImage, stickerDataItem.thumbUrl);
                // DONE hides both indicators, DOWNLAODING shows the progress bar, and every other
                // state shows the download icon.
                if (stickerDataItem.state == BeautyFileInfo.FileState.DONE) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else if (stickerDataItem.state == BeautyFileInfo.FileState.DOWNLAODING) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }

            // Restore select state
            setSelectedState(holder, selectedPosition == position);
            // The listener captures the position from this bind, so it is only correct until rows
            // move without a rebind.
            holder.itemView.setOnClickListener(v -> onItemClicked(position, holder, stickerDataItem, v));
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    private void onItemClicked(int position, FilterViewHolder holder, BeautyFileInfo bean, View v) {
        int oldSelectPos = selectedPosition;
        if (oldSelectPos != position) {
            // The old row is unhighlighted directly only while it is on screen; an off-screen row
            // picks up the new selectedPosition when it is next bound.
            FilterViewHolder oldHolder = (FilterViewHolder) recyclerView.findViewHolderForAdapterPosition(oldSelectPos);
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

    private void setSelectedState(FilterViewHolder holder, boolean selected) {
        if (holder != null) {
            holder.itemView.setSelected(selected);
            // Unselected thumbnails are dimmed to 70% opacity.
            holder.thumbnailImage.setAlpha(selected ? 1.0f : 0.7f);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        ImageView downloadIcon;
        ProgressBar progressBar;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnailImage = itemView.findViewById(R.id.ar_sticker_image);
            downloadIcon = itemView.findViewById(R.id.live_icon_down);
            progressBar = itemView.findViewById(R.id.live_icon_progress);
        }
    }

    public static class FilterSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Left inset in pixels; there is no constructor, so it stays 0 unless it is set from this
         * package.
         */
        int leftOffset;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = leftOffset;
        }
    }

    public interface FilterItemClickListener {
        void onItemClick(View v, int position, BeautyFileInfo arStickerDataItem);
    }
}

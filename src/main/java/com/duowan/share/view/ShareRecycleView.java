/*
 * Shows share platforms as a horizontal row and reports both display and clicks to one listener.
 * setData copies the given items into the adapter and redraws the whole row. The adapter inflates
 * each row view from one of two layouts, chosen by itemLayoutType when the holder is created. On
 * an item's first bind, binding fills the label and icon and calls onPlatformEvent, and tapping a
 * row calls onPlatformClick with that item's platform. The listener and the layout flag are plain
 * fields read at bind, click and creation time, so they can be set in any order before the data
 * arrives.
 */
package com.duowan.share.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseapi.service.share.wrapper.PlatformDef;
import com.duowan.share.R;

import java.util.ArrayList;
import java.util.List;

public class ShareRecycleView extends RecyclerView {

    private ShareItemAdapter adapter = null;
    private com.duowan.share.dialog.ShareItemClickListener itemClickListener;
    // 21: item layout with publish button, 22: item layout without it
    private int itemLayoutType = 21;

    public ShareRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (adapter == null) {
            adapter = new ShareItemAdapter();
        }
        setAdapter(adapter);
        // Horizontal and not reversed, so the first item sits at the start edge.
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list stay
     * hidden until setData is called again. A null list fails in addAll after the old items have
     * already been cleared.
     */
    public void setData(List<ShareItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only holders inflated after this call use the new layout. Nothing is refreshed, and every
     * item has the same view type, so recycled holders keep the layout they were made with.
     */
    public void setWithPublishButton(boolean s) {
        itemLayoutType = s ? 21 : 22;
    }

    private class ShareItemAdapter extends RecyclerView.Adapter<ShareItemViewHolder> {

        private List<ShareItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(ShareItemViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setItems(List<ShareItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        public ShareItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // viewType is ignored; the choice depends only on itemLayoutType at the moment
            // RecyclerView asks for a new holder.
            View view = itemLayoutType == 21 ?
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item, parent,false):
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item_without_publish_item, parent,false);
            return new ShareItemViewHolder(view);
        }

        public void bindItemHolder(ShareItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    private class ShareItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ShareItem item;
        TextView textView;

        ShareItemViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.item_text);
            imageView = (ImageView) v.findViewById(R.id.item_image);
            // The handler reads item when tapped, so it reports the item most recently bound to
            // this holder.
            v.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if(itemClickListener!=null){
                itemClickListener.onPlatformClick(item.platform);
            }
        }

        void bind(ShareItem item) {
            this.item=item;
            // Valid string resource ids are positive, so an id of 0 hides the label and leaves
            // only the icon.
            if (item.text > 0) {
                textView.setText(item.text);
                textView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
            }
            imageView.setImageDrawable(getResources().getDrawable(item.drawable));
            // The shown flag lives on the ShareItem, not the holder, so onPlatformEvent runs once per item
            // object however often it is rebound. Items passed again through setData are not
            // reported again, but new ShareItem objects are. An item bound while no listener is
            // set is still marked and is never reported later.
            if (!item.isShown()) {
                item.markShown();
                if(itemClickListener!=null){
                    itemClickListener.onPlatformEvent(this.item.platform);
                }
            }
        }
    }

    /**
     * Plain data for one row. Its fields are public and mutable, and shown only ever moves from
     * false to true.
     */
    public static class ShareItem {
        public PlatformDef platform;

        /**
         * Text label resource id
         */
        @StringRes
        public int text;

        /**
         * Picture resource id
         */
        @DrawableRes
        public int drawable;

        /**
         * mark if this item shown
         * @see #isShown()
         */
        private boolean shown = false;

        public ShareItem(PlatformDef platform, @StringRes int text, @DrawableRes int drawable) {
            this.platform = platform;
            this.text = text;
            this.drawable = drawable;
        }

        /**
         * @return if this item shown before
         */
        public boolean isShown() {
            return shown;
        }

        public void markShown() {
            this.shown = true;
        }
    }


    public void setShareItemClickListener(com.duowan.share.dialog.ShareItemClickListener _listener){
        this.itemClickListener =_listener;
    }
}

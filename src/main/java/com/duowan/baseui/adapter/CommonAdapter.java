/*
 * Backs a RecyclerView with one row layout over the caller's own list, which it keeps and does not
 * copy. Each holder gets its click handlers once, when it is created. onBindViewHolder then hands
 * convert the row's item and the holder's adapter position.
 */
package com.duowan.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.duowan.baseui.adapter.listener.OnItemClickListener;

import java.util.List;

/**
 * A list of one row layout: convert fills a row from its item, with the row's position in the
 * list view's adapter (header rows of a wrapping list view included).
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected final Context mContext;
    private final int layoutId;
    private List<T> datas;
    private OnItemClickListener itemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        // The adapter keeps the caller's list itself, so later changes to it show up after a
        // notify call.
        this.datas = datas;
    }

    public abstract void convert(CommonViewHolder holder, T t, int position);

    public List<T> getDatas() {
        return datas;
    }

    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        final CommonViewHolder holder = new CommonViewHolder(
                LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        // The handlers are set once per holder and read itemClickListener only when tapped, so a
        // listener set later also works for rows that already exist.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> itemClickListener != null
                && itemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The position given to convert is getAdapterPosition(), not the bind position, though it
        // still picks the item by the bind position.
        convert(holder, datas.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Backs a RecyclerView with one item layout. The adapter keeps its own copy of the items, and
 * setData replaces that copy and refreshes the list. Each bind calls the subclass's bind and then
 * attaches click and long-click handlers. These handlers read the listener and the holder's
 * current position only when the user taps.
 */
package com.duowan.baseui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout: the subclass binds each item to its view; taps reach the
 * item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private final int layoutId;
    /**
     * A private copy, so later changes to the caller's list do not reach the adapter unless
     * setData is called.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list leaves the adapter empty.
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /** Fills the item's view. */
    protected abstract void bind(View view, T item, int position);

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live inner list, so changing it needs a notify call to update the view.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, data.get(position), position);
        // The handlers are set again on every bind, replacing those left from the view's earlier
        // item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it follows inserts and removals made after
                // binding.
                listener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // The long click is consumed only when a listener is set and it returns true.
        holder.itemView.setOnLongClickListener(v ->
                listener != null && listener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}

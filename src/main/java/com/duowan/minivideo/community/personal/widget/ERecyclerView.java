/*
 * A RecyclerView that wraps every adapter it is given in EmptyWrapperAdapter, which shows one
 * placeholder row while the wrapped adapter has no items. The empty view is kept in mEmptyView, so
 * it can be set before or after the adapter; setAdapter and swapAdapter pass it to each new
 * wrapper. The view's own notify methods both trigger a full notifyDataSetChanged on the wrapper.
 */
package com.duowan.minivideo.community.personal.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.minivideo.main.R;

public class ERecyclerView extends RecyclerView {

    private View mEmptyView;
    /**
     * Null until setAdapter or swapAdapter runs, so calling either notify method before that
     * throws.
     */
    private EmptyWrapperAdapter emptyAdapter;


    public ERecyclerView(Context context) {
        super(context);
    }

    public ERecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ERecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A new wrapper is made on each call and the previous one is dropped, along with the empty
        // view it held. The stored empty view is then handed on.
        emptyAdapter = new EmptyWrapperAdapter(getContext(), adapter);
        super.setAdapter(emptyAdapter);
        if (mEmptyView != null) {
            emptyAdapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        emptyAdapter = new EmptyWrapperAdapter(getContext(), adapter);
        super.swapAdapter(emptyAdapter, removeAndRecycleExistingViews);
        if (mEmptyView != null) {
            emptyAdapter.setEmptyView(mEmptyView);
        }
    }

    /**
     * The range is ignored. Going from the one placeholder row to real items changes the counts in
     * a way a ranged insert would not match: for example, inserting 5 items into an empty list
     * turns 1 row into 5.
     */
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        emptyAdapter.notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        // A current wrapper is updated at once, and the view is also stored for any wrapper
        // created later.
        if (emptyAdapter != null)
            emptyAdapter.setEmptyView(emptyView);
        mEmptyView = emptyView;
    }

    public void setEmptyView(@LayoutRes int resId) {
        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        View emptyView = LayoutInflater.from(getContext()).inflate(resId, null);
        setEmptyView(emptyView);
    }

    public void setEmptyView(@LayoutRes int resId, int emptyTextResId) {
        View emptyView = LayoutInflater.from(getContext()).inflate(resId, null);
        setEmptyView(emptyView);
        if (mEmptyView != null) {
            // Looks for R.id.emptyText inside the inflated layout. If it is absent, the text is
            // left unchanged.
            TextView emptyTextView = (TextView) mEmptyView.findViewById(R.id.emptyText);
            if (emptyTextView != null) {
                emptyTextView.setText(emptyTextResId);
            }
        }
    }

    public void notifyDataSetChanged() {
        emptyAdapter.notifyDataSetChanged();
    }

    final static class EmptyWrapperAdapter extends Adapter<RecyclerView.ViewHolder> {
        private final Context mContext;
        private final Adapter mAdapter;
        /**
         * While null, getEmptyView falls back to a blank, centered TextView.
         */
        private View mEmptyView;


        EmptyWrapperAdapter(Context context, Adapter adapter) {
            mAdapter = adapter;
            mContext = context;
        }

        void setEmptyView(View emptyView) {
            mEmptyView = emptyView;
        }

        private View createEmptyPlaceholder() {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            return textView;
        }

        private View getEmptyView() {
            // Without an empty view, each call builds a new placeholder.
            return (mEmptyView != null) ? mEmptyView : createEmptyPlaceholder();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_TYPE_EMPTY) {
                return new EmptyViewHolder(getEmptyView());
            } else {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != ITEM_TYPE_EMPTY) {
                mAdapter.onBindViewHolder(holder, position);
            } else {
                // The placeholder row gets no click listener, clearing any listener left on the
                // view.
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // While the inner adapter is empty, getItemCount is 1, so only position 0 reaches this
            // and it gets the placeholder type.
            if (isEmpty()) {
                return ITEM_TYPE_EMPTY;
            } else {
                return mAdapter.getItemViewType(position);
            }
        }

        @Override
        public int getItemCount() {
            final int count = mAdapter.getItemCount();
            // Example: 0 inner items give 1 row (the placeholder); 3 inner items give 3 rows.
            return (count == 0) ? 1 : count;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            final LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Checked only when the adapter is attached, so a GridLayoutManager set after the
            // adapter gets no lookup. This lookup also replaces any lookup set earlier.
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                // the empty view spans the whole row
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example: with span count 3, the placeholder spans 3 columns. When the
                        // list is not empty, every item spans 1, whatever the inner adapter
                        // intends.
                        return isEmpty() ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        public boolean isEmpty() {
            return mAdapter.getItemCount() == 0;
        }
    }


    final static class EmptyViewHolder extends ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The inner adapter must not use this view type. If it did, its holders would be created as
     * empty holders and left unbound.
     */
    private static final int ITEM_TYPE_EMPTY = 99999;
}

/*
 * Registers a single delegate in its constructor that accepts every item and hands binding to the
 * subclass's convert. Because that delegate is the first one added, getItemViewType always answers
 * 0 and every row inflates layoutId.
 */
package com.dorvarex.callme.framework.commonadapter;

import android.content.Context;

import java.util.List;

/**
 * A {@link MultiItemTypeAdapter} whose rows all use one layout, bound by {@link #convert}.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item makes this delegate win every lookup, so any delegate added
                // later through addItemViewDelegate is never chosen.
                return true;
            }

            @Override
            public void convert(CommonViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(CommonViewHolder holder, T t, int position);

    public T getItem(int position) {
        return mDatas.get(position);
    }
}

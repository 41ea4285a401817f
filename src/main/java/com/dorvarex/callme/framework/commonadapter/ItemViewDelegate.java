package com.dorvarex.callme.framework.commonadapter;

/**
 * One kind of row of a {@link MultiItemTypeAdapter}: its layout, which items it shows and how it binds one.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CommonViewHolder holder, T item, int position);
}

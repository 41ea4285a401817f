/*
 * Abstract RecyclerView adapter base, generic in T, that works with BaseViewHolder2 holders.
 */
package com.bi.baseui.listview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
}

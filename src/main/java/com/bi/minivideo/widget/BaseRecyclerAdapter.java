/*
 * Empty abstract base for RecyclerView adapters that adds nothing to the raw RecyclerView.Adapter
 * type.
 */
package com.bi.minivideo.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

}

/*
 * Base RecyclerView holder for items of type D, an IChatInfo. It keeps the Context given at
 * construction for subclasses, and each subclass defines how bind shows an item.
 */
package com.selnovel.live.publicscreen.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import tv.athena.live.api.chatroom.IChatInfo;

/**
 * 聊天信息holder
 *
 */
public abstract class ChatInfoViewHolder<D extends IChatInfo> extends RecyclerView.ViewHolder {

    protected Context context;

    public ChatInfoViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void bind(D data);
}

package com.duowan.baseui.widget;

/**
 * One entry of a {@link PopupMenuDialog}: its text and what a tap on it does.
 */
public class PopupMenuItem {
    public interface OnItemClickListener {
        void onClick();
    }

    public final String text;
    public final OnItemClickListener listener;

    public PopupMenuItem(String text, OnItemClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}

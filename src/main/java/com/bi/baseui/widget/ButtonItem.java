package com.bi.baseui.widget;

/**
 * One row of a popup menu: its label and what a tap on it does.
 */
public class ButtonItem {
    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}

package com.bi.baseui.widget;

import com.bi.baseui.R;

/**
 * One row of a popup menu (CommonPopupDialog): its label, the layout of its button and what a tap
 * on it does.
 */
public class ButtonItem {
    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener clickListener;
    public final int layoutId = R.layout.layout_common_popup_dialog_text_button;

    public ButtonItem(String text, OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }
}

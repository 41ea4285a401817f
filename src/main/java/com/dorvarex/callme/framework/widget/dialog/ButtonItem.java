package com.dorvarex.callme.framework.widget.dialog;

import com.dorvarex.callme.framework.R;

/**
 * Describes one row of a CommonPopupDialog: its label, click action, optional icon and button
 * layout.
 */
public class ButtonItem {
    public OnClickListener listener;
    public String text;
    public int type;
    public int iconRes = 0;
    public int layoutRes;

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Uses type 0 and no icon, so the row gets the standard button layout.
     */
    public ButtonItem(String str, OnClickListener onClickListener) {
        this(str, 0, 0, onClickListener);
    }

    public ButtonItem(String str, int i, int i2, OnClickListener onClickListener) {
        this.text = str;
        this.listener = onClickListener;
        this.type = i;
        this.iconRes = i2;
        // Type 2 uses the warning-styled button layout
        if (i == 2) {
            this.layoutRes = R.layout.layout_common_popup_dialog_warn_button;
        } else {
            this.layoutRes = R.layout.layout_common_popup_dialog_button;
        }
    }
}

/*
 * Describes one row of CommonPopupDialog: its label, click callback, optional icon and the layout
 * to inflate for it.
 */
package com.dorvarex.callme.framework.widget.dialog;

import com.dorvarex.callme.framework.R;

public class ButtonItem {
    public OnClickListener listener;
    public String text;
    public int type;
    /**
     * 0 means no icon, and addButton then skips the drawable step.
     */
    public int iconRes = 0;
    public int layoutRes;

    public interface OnClickListener {
        void onClick();
    }

    public ButtonItem(String text, OnClickListener onClickListener) {
        this(text, 0, 0, onClickListener);
    }

    /**
     * layoutRes is chosen once here from type, so assigning type later does not change the
     * inflated layout.
     */
    public ButtonItem(String text, int type, int iconRes, OnClickListener onClickListener) {
        this.text = text;
        this.listener = onClickListener;
        this.type = type;
        this.iconRes = iconRes;
        // Type 2 uses the warning-styled button layout
        if (type == 2) {
            this.layoutRes = R.layout.layout_common_popup_dialog_warn_button;
        } else {
            this.layoutRes = R.layout.layout_common_popup_dialog_button;
        }
    }
}

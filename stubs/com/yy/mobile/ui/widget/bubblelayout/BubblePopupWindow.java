// Stand-in for the YY framework's bubble popup (com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow,
// not served): a popup window around a content view that tells its measured size, so that a caller
// can place it beside an anchor; show(anchor, gravity) drops it below the anchor.
package com.yy.mobile.ui.widget.bubblelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
    public BubblePopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor, int gravity) {
        showAsDropDown(anchor);
    }

    public int getMeasuredWidth() {
        View content = measuredContent();
        return content == null ? 0 : content.getMeasuredWidth();
    }

    public int getMeasureHeight() {
        View content = measuredContent();
        return content == null ? 0 : content.getMeasuredHeight();
    }

    private View measuredContent() {
        View content = getContentView();
        if (content != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
        }
        return content;
    }
}

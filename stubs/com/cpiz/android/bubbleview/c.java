// Stand-in for the BubbleView library's popup window (com.cpiz.android.bubbleview, not served), under
// the short name the code extends: a plain popup window that a subclass fills and dismisses.
package com.cpiz.android.bubbleview;

import android.widget.PopupWindow;

public class c extends PopupWindow {
}

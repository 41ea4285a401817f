/*
 * Reads and sets a view's size and margins through its layout params; every method needs the view
 * to have params, and setLayoutParams makes the change apply on the next layout pass.
 */
package com.bi.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

public class ViewSizeUtils {

    public static int getViewHeight(View view) {
        // Returns the requested height, which may be MATCH_PARENT (-1) or WRAP_CONTENT (-2) rather
        // than a measured pixel size.
        return view.getLayoutParams().height;
    }

    public static void setViewSize(View view, float width, float height) {
        MLog.debug("ViewSizeUtils", "view %s, width = %s, height = %s",
                view, width, height);
        ViewGroup.LayoutParams rlp = view.getLayoutParams();
        // Float sizes are truncated toward zero, so 120.9 becomes 120.
        rlp.width = (int) width;
        rlp.height = (int) height;
        view.setLayoutParams(rlp);
    }

    public static <T> void setViewMargins(View v, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException if the view's params are not MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mlp.setMargins(left, top, right, bottom);
        v.setLayoutParams(mlp);
    }

}

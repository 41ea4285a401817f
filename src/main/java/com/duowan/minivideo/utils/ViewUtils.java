package com.duowan.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout-parameter helpers for views already in a layout.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Sets the margins in pixels (left, top, right, bottom), where the parent takes margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /** Sets the top margin in pixels (below the status bar, say). */
    public static void setMarginTop(View view, float top) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = (int) top;
            view.setLayoutParams(params);
        }
    }

    /** Sets the top padding in pixels, keeping the other paddings. */
    public static void setTopPadding(View view, int top) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void setTranslationY(View view, float translationY) {
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }

    /** Sets the height in pixels (0 collapses the view). */
    public static void setHeight(View view, float height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) height;
        view.setLayoutParams(params);
    }

    /** Sets the width and height in pixels; a size of 0 or less leaves that side as it is. */
    public static void setSize(View view, float width, float height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) {
            params.width = (int) width;
        }
        if (height > 0) {
            params.height = (int) height;
        }
        view.setLayoutParams(params);
    }
}

// Stand-in for the YY simple UI library's top snackbar: shows a content view over the top of the anchor's screen
// for a time, then takes it away.
package com.yy.simpleui.snackbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TSnackbar {
    private final ViewGroup parent;
    private final View content;
    private final int duration;

    private TSnackbar(ViewGroup parent, View content, int duration) {
        this.parent = parent;
        this.content = content;
        this.duration = duration;
    }

    public static TSnackbar make(View anchor, View content, int duration) {
        View root = anchor.getRootView().findViewById(android.R.id.content);
        return new TSnackbar((ViewGroup) (root != null ? root : anchor.getRootView()), content, duration);
    }

    public TSnackbar show() {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        parent.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.postDelayed(this::dismiss, duration);
        return this;
    }

    public boolean isShown() {
        return content.getParent() == parent;
    }

    public void dismiss() {
        if (isShown()) {
            parent.removeView(content);
        }
    }
}

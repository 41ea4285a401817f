package com.bi.minivideo.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup with a reveal view and an animated view, both made visible by an animation listener.
 */
public class DislikeWindow extends PopupWindow {

    View revealView;
    View animatedView;

    public interface OnDislikeListener {
        void onClickDislike();
    }
}

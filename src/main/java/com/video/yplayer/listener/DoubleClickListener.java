package com.video.yplayer.listener;

import android.view.View;

/** Told of a double tap on a player view. */
public interface DoubleClickListener {
    void onDoubleClick(View view);
}

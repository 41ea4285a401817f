package com.duowan.minivideo.event;

import android.app.Activity;

/** A screen with a player (activity) starts playing; other screens' players stop. */
public class PlayerActivityEvent {
    private final Activity activity;

    public PlayerActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}

// Stand-in for the thunder live (RTC) SDK: where a user's video is shown (view, render mode, uid, seat).
package com.thunder.livesdk;

import android.view.View;

public class ThunderVideoCanvas {
    public final View view;
    public final int renderMode;
    public final String uid;
    public final int seatIndex;

    public ThunderVideoCanvas(View view, int renderMode, String uid) {
        this(view, renderMode, uid, -1);
    }

    public ThunderVideoCanvas(View view, int renderMode, String uid, int seatIndex) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.seatIndex = seatIndex;
    }
}

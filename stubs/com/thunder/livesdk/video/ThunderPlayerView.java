// Stand-in for the thunder live (RTC) SDK: the view a remote video plays in (no decoder: it stays blank).
package com.thunder.livesdk.video;

import android.content.Context;
import android.widget.FrameLayout;

public class ThunderPlayerView extends FrameLayout {
    public ThunderPlayerView(Context context) {
        super(context);
    }
}

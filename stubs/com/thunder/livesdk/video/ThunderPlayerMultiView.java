// Stand-in for the thunder live (RTC) SDK: one view holding several seats' videos (no decoder: it stays blank).
package com.thunder.livesdk.video;

import android.content.Context;
import android.widget.FrameLayout;

public class ThunderPlayerMultiView extends FrameLayout {
    public ThunderPlayerMultiView(Context context) {
        super(context);
    }
}

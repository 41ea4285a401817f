// Stand-in for the ymr video SDK (com.zalsaza, not served): the camera preview surface. No renderer:
// it is a plain SurfaceView that the recorder stand-in is handed.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

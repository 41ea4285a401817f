// Stand-in for the thunder live (RTC) SDK: the layout of a multi-seat video view.
package com.thunder.livesdk;

import android.graphics.Bitmap;

import com.yy.videoplayer.videoview.VideoPosition;

import java.util.ArrayList;

public class ThunderMultiVideoViewParam {
    public Bitmap mBgBitmap;
    public VideoPosition mBgPosition;
    public ArrayList<VideoPosition> mVideoPositions;
}

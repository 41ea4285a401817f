// Stand-in for the YY video player SDK: a rectangle of a video view.
package com.yy.videoplayer.videoview;

public class VideoPosition {
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
}

// Stand-in for the YY media framework's copy of the OrangeFilter frame structures: the same fields as
// com.orangefilter.OrangeFilter's stand-in, taken from there.
package com.yy.mediaframework.gpuimage.custom;

import com.orangefilter.OrangeFilter;

public class OF {

    public static class OF_FrameData extends OrangeFilter.OF_FrameData {
    }

    public static class OF_FaceFrameData extends OrangeFilter.OF_FaceFrameData {
    }
}

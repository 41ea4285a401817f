// Stand-in for the com.zalsaza media SDK (not served): the keys of a filter's message and of the
// outside data (start time, input paths, face result) handed to an effect.
package com.zalsaza.gpuimagefilter.utils;

public class FilterKeys {
    public static final String KEY_FILTER_MESSAGE = FilterJSonKey.KEY_FILTER_MESSAGE;
    public static final String EXTERN_START_TIME = "extern_start_time";
    public static final String EXTERN_PLAY_INFO = "extern_play_info";
    public static final String EXTERN_FACE_DETECT = "extern_face_detect";
}

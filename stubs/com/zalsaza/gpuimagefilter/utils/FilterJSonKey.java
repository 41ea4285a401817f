// Stand-in for the ymr video SDK (com.zalsaza, not served): keys of a filter's custom message.
package com.zalsaza.gpuimagefilter.utils;

public class FilterJSonKey {
    public static final String KEY_FILTER_MESSAGE = "message";
    public static final String KEY_FILTER_MESSAGE_PTSMS = "ptsMs";
}

// Stand-in for the com.zalsaza media SDK (not served): the keys of a filter's parameter map.
package com.zalsaza.gpuimagefilter.utils;

public class FilterParamKeys {
    public static final int ORANGE_FILTER_PARAMS = 1;
}

// Stand-in for the com.zalsaza media SDK (not served): filter ids; a session hands out ids from 1.
package com.zalsaza.gpuimagefilter.utils;

public class FilterIds {
    public static final int NO_ID = -1;
}

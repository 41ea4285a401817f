// Stand-in for the com.zalsaza media SDK's filter id holder (gpuimagefilter.utils.l): the id that marks "no filter".
package com.zalsaza.gpuimagefilter.utils;

public class l {
    public static final int NO_ID = -1;
}

// Stand-in for the com.zalsaza media SDK (not served): filter id holder (gpuimagefilter.utils.k): the id that marks "no filter".
package com.zalsaza.gpuimagefilter.utils;

public class k {
    public static final int a = -1;
}

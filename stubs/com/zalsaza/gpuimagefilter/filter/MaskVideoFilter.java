// Stand-in for the com.zalsaza media SDK (not served): the filter that plays a mask video over the
// camera picture; only its callback type (the mask video is ready) is used.
package com.zalsaza.gpuimagefilter.filter;

public class MaskVideoFilter {

    public interface MaskVideoEventCallBack {
        void onPrepared();
    }
}

/*
 * Holds the arguments of a rounded, animated image load until the target size is known. Then it
 * logs the size, turns it into resize options and asks FrescoLoader.loadAnimImgAsRound to load
 * with those options.
 */
package com.yy.imageloader;

import android.net.Uri;

import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yy.mobile.util.log.MLog;

class AnimImageSizeCallback implements SizeReadyCallback {
    DraweeView view;
    Uri uri;
    int cornerRadiusDp;
    int overlayColor;
    boolean cacheEnabled;
    FrescoLoader loader;

    @Override
    public void onSizeReady(int loadedWidth, int loadedHeight) {
        MLog.debug("FrescoLoader", "loadAnimImgAsRound onSizeReady w:%d h:%d", loadedWidth, loadedHeight);
        ResizeOptions options = ResizeOptions.forDimensions(loadedWidth, loadedHeight);
        loader.loadAnimImgAsRound(view, uri, overlayColor, cornerRadiusDp, options, cacheEnabled);
    }
}

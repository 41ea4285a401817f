/*
 * Loads selector thumbnails through Fresco, decoded to a square a third of the screen width wide,
 * e.g. 360 by 360 px on a 1080 px screen.
 */
package com.duowan.minivideo.localeditor.util;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.yy.bimodule.resourceselector.resource.ImageLoader;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.imageloader.FrescoLoader;

public class ImageSelectorLoader implements ImageLoader {
    private final static int SAMPLE_SQUARE_SIDE = ScreenUtil.getScreenWidth() / 3;

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // The view passed in must be a SimpleDraweeView, or the cast throws.
        FrescoLoader.loadImageWithOptions((SimpleDraweeView) imageView, path, new ResizeOptions(SAMPLE_SQUARE_SIDE, SAMPLE_SQUARE_SIDE));
    }
}

package com.bi.minivideo.widget;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

class UploadSVGAImageView$2 implements SVGAParser.ParseCompletion {
    Bitmap logoBitmap;
    UploadSVGAImageView imageView;

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
        imageView.stopAnimation(true);
        if (!imageView.isAttachedToWindow()) {
            //widget is already removed from window.
            return;
        }
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);

        dynamicItem.setDynamicImage(logoBitmap, "logo");
        imageView.setImageDrawable(drawable);
        imageView.startAnimation();
    }

    @Override
    public void onError() {

    }
}

package com.bi.minivideo.widget;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.b_2;
import com.opensource.svgaplayer.c;
import com.opensource.svgaplayer.e;

import org.jetbrains.annotations.NotNull;

class UploadSVGAImageView$2 implements SVGAParser.ParseCompletion {
    Bitmap logoBitmap;
    UploadSVGAImageView imageView;

    @Override
    public void onComplete(@NotNull e videoItem) {
        imageView.a(true);
        if (!imageView.isAttachedToWindow()) {
            //widget is already removed from window.
            return;
        }
        c dynamicItem = new c();
        b_2 drawable = new b_2(videoItem, dynamicItem);

        dynamicItem.a(logoBitmap, "logo");
        imageView.setImageDrawable(drawable);
        imageView.b();
    }

    @Override
    public void onError() {

    }
}

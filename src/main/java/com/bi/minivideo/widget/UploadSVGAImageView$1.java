package com.bi.minivideo.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.BitmapUtils;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.b_2;
import com.opensource.svgaplayer.c;
import com.opensource.svgaplayer.e;
import com.yy.mobile.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

class UploadSVGAImageView$1 implements ImageLoader.BitmapLoadListener {
    UploadSVGAImageView imageView;

    @Override
    public void onResourceReady(Bitmap resource) {
        imageView.parser.b("logo_default.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull e videoItem) {
                imageView.a(true);
                if (!imageView.isAttachedToWindow()) {
                    //widget is already removed from window.
                    return;
                }
                c dynamicItem = new c();
                b_2 drawable = new b_2(videoItem, dynamicItem);

                Bitmap logoBitmap = BitmapUtils.scaleBitmap(resource, imageView.getWidth(), imageView.getHeight());
                if (logoBitmap == null) {
                    logoBitmap = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.logo);
                }

                dynamicItem.a(logoBitmap, "logo");
                imageView.setImageDrawable(drawable);
                imageView.b();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onLoadFailed(Exception e) {

    }
}

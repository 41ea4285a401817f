/*
 * Receives a bitmap from ImageLoader. Once it arrives, it parses logo_default.svga with the parser
 * owned by the target UploadSVGAImageView, then plays that animation with the loaded bitmap in
 * place of the image keyed "logo". The svgaImageView field must be assigned before a load result
 * arrives, because both callbacks read it. A failed load or a failed parse leaves the view as it
 * was.
 */
package com.duowan.minivideo.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.minivideo.main.R;
import com.bi.minivideo.utils.BitmapUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

class LogoLoadListener implements ImageLoader.BitmapLoadListener {
    UploadSVGAImageView svgaImageView;
    @Override
    public void onResourceReady(final Bitmap logoBitmap) {
        svgaImageView.svgaParser.parse("logo_default.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Any running animation is stopped before the attach check, so a view that left
                // the window during parsing ends up stopped and not replayed.
                svgaImageView.stopAnimation(true);
                if (!svgaImageView.isAttachedToWindow()) {
                    return;
                }
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable =new SVGADrawable(videoItem, dynamicEntity);

                // The bitmap is scaled to the view's current size. If scaling returns null, the
                // bundled logo drawable is decoded and used in its place.
                Bitmap logo = BitmapUtils.scaleBitmap(logoBitmap, svgaImageView.getWidth(), svgaImageView.getHeight());
                if (logo == null) {
                    logo = BitmapFactory.decodeResource(svgaImageView.getResources(), R.drawable.logo);
                }
                // The key "logo" has to match an image name inside the SVGA file, or the
                // substitution has no visible effect.
                dynamicEntity.setDynamicImage(logo, "logo");

                svgaImageView.setImageDrawable(drawable);
                svgaImageView.startAnimation();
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

/*
 * Parse callback that plays the parsed SVGA animation in svgaImageView, with logoBitmap in place
 * of the image keyed "logo". Unlike LogoLoadListener, it uses the bitmap as given, with no scaling
 * and no fallback image. Both fields must be set before the parser calls back.
 */
package com.duowan.minivideo.widget;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

class LogoSvgaCallback implements SVGAParser.ParseCompletion {
    Bitmap logoBitmap;
    UploadSVGAImageView svgaImageView;

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
        // Stopping comes before the attach check, so a result that arrives after detachment only
        // stops the view.
        svgaImageView.stopAnimation(true);
        if (!svgaImageView.isAttachedToWindow()) {
            return;
        }
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        SVGADrawable drawable =new SVGADrawable(videoItem, dynamicEntity);

        dynamicEntity.setDynamicImage(logoBitmap, "logo");

        svgaImageView.setImageDrawable(drawable);
        svgaImageView.startAnimation();
    }

    @Override
    public void onError() {

    }
}

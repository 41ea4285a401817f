/*
 * SVGA image view that plays an animation with a logo bitmap placed into it. Every constructor
 * creates the view's own SVGAParser, which the nested callbacks use. LogoLoadListener waits for a
 * loaded bitmap, parses logo_default.svga, scales the bitmap to the view and falls back to the
 * bundled logo drawable. LogoParseCompletion takes a bitmap supplied beforehand and uses it as is.
 * Both stop the current animation, do nothing more if the view has left the window, and put the
 * bitmap under the "logo" key before starting playback.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.BitmapUtils;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class UploadSVGAImageView extends SVGAImageView {

    public UploadSVGAImageView(Context context) {
        super(context);

        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initParser(context);
    }

    /**
     * Package-visible so the static nested callbacks can reach it through their imageView field.
     */
    SVGAParser parser;
    private void initParser (Context context) {
        parser = new SVGAParser(context);
    }

    /**
     * imageView must be assigned before onResourceReady runs, because it is read without a null
     * check.
     */
    static class LogoLoadListener implements ImageLoader.BitmapLoadListener {
        UploadSVGAImageView imageView;

        @Override
        public void onResourceReady(Bitmap resource) {
            imageView.parser.parse("logo_default.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    imageView.stopAnimation(true);
                    if (!imageView.isAttachedToWindow()) {
                        //widget is already removed from window.
                        return;
                    }
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem);

                    // Scales the loaded bitmap to the view's current size; a null result makes it
                    // fall back to the bundled logo resource.
                    Bitmap logoBitmap = BitmapUtils.scaleBitmap(resource, imageView.getWidth(), imageView.getHeight());
                    if (logoBitmap == null) {
                        logoBitmap = BitmapFactory.decodeResource(imageView.getResources(), R.drawable.logo);
                    }

                    // Puts the bitmap in place of the animation's image keyed "logo".
                    dynamicItem.setDynamicImage(logoBitmap, "logo");
                    imageView.setImageDrawable(drawable);
                    imageView.startAnimation();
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

    /**
     * Both logoBitmap and imageView must be set before the parser calls back; unlike the listener
     * above, the bitmap is used unscaled and without a fallback.
     */
    static class LogoParseCompletion implements SVGAParser.ParseCompletion {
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
}

/*
 * SVGAImageView that creates its own SVGAParser in each constructor. Code such as LogoLoadListener
 * can reach the parser through the package-visible field, parse an animation, and play it in this
 * same view.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

public class UploadSVGAImageView extends SVGAImageView {

    /**
     * One parser per view, set by every constructor before any caller can reach it.
     */
    SVGAParser svgaParser;

    public UploadSVGAImageView(Context context) {
        super(context);
        init(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        svgaParser = new SVGAParser(context);
    }
}

package com.bi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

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

    SVGAParser parser;
    private void initParser (Context context) {
        parser = new SVGAParser(context);
    }

}

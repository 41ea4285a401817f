// Stand-in for the ymr video SDK (com.zalsaza, not served): the picture-to-video job under its other
// entry points (inputs, start); the work is that of ImagesToVideoProcessor.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.ImageSegment;

import java.util.List;

public class ImageToVideoProcessor extends ImagesToVideoProcessor {
    public ImageToVideoProcessor(Context context) {
        super(context);
    }

    public void setInputs(List<ImageSegment> inputs) {
        setImageList(inputs);
    }

    public void start() {
        process();
    }
}

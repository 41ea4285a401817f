/*
 * Adapts the resource selector's image loader by forwarding each display request to the registered
 * image service, passing -1 as its last argument.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;

import java.util.Objects;

import tv.athena.core.axis.ServiceAxis;

public class ImageSelectorLoader implements com.yy.bimodule.resourceselector.resource.ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // requireNonNull throws a NullPointerException when no image service is registered.
        Objects.requireNonNull(ServiceAxis.AxisServices.getService(IImageService.class))
                .loadUrl(path, imageView, -1);
    }

}

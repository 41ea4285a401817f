/*
 * Adapts the resource selector's ImageLoader interface to the app's image loader, building a
 * loader from the given context on each display call.
 */
package com.dralavo.mediaprocessing;

import android.content.Context;
import android.widget.ImageView;

import com.ai.fly.utils.ImageLoaderFactory;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class ImageSelectorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String imagePath, ImageView imageView) {
        ImageLoaderFactory.create(context).load(imageView, imagePath);
    }
}

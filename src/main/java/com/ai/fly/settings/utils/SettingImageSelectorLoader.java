/*
 * Adapts the resource selector's ImageLoader callback to the app's image loader, loading the given
 * file path into the target view.
 */
package com.ai.fly.settings.utils;

import android.content.Context;
import android.widget.ImageView;

import com.ai.fly.utils.ImageLoaderFactory;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class SettingImageSelectorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String filePath, ImageView imageView) {
        ImageLoaderFactory.create(context).load(imageView, filePath);
    }
}

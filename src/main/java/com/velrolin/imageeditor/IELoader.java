/*
 * Implements ImageLoader by building an ImageLoaderFactory loader from the given context on every
 * call and loading path into imageView.
 */
package com.velrolin.imageeditor;

import android.content.Context;
import android.widget.ImageView;

import com.ai.fly.utils.ImageLoaderFactory;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class IELoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        ImageLoaderFactory.create(context).load(imageView, path);
    }
}

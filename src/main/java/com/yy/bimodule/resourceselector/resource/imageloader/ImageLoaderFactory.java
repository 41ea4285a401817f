/*
 * Creates the configured ImageLoader class through its no-argument constructor. A null class
 * throws IllegalArgumentException, and any reflective failure, such as a missing or inaccessible
 * constructor, is wrapped in IllegalStateException.
 */
package com.yy.bimodule.resourceselector.resource.imageloader;

import com.yy.bimodule.resourceselector.resource.ImageLoader;

/** Builds the image loader class named in the selector's config. */
public class ImageLoaderFactory {
    public static ImageLoader create(Class<? extends ImageLoader> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("no image loader set in ResourceConfig");
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create image loader " + clazz.getName(), e);
        }
    }
}

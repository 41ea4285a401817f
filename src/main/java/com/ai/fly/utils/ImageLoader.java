/*
 * Generic contract for loading an image path into a view of type T: plain, circular, rounded by a
 * radius, or with a Glide BitmapTransformation, optionally with an error image resource.
 */
package com.ai.fly.utils;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public interface ImageLoader<T> {
    void load(T view, String path);
    void load(T view, String path, int errorImageId);
    void load(T view, String path, int errorImageId, BitmapTransformation transformation);
    void loadCircle(T view, String path);
    void loadCircle(T view, String path, int errorImageId);
    void loadRounded(T view, String path, float radius);
    void loadRounded(T view, String path, int errorImageId, float radius);
}

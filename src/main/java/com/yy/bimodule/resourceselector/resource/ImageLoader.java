package com.yy.bimodule.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picture file in the selector's grid; the host app hands in its own class. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

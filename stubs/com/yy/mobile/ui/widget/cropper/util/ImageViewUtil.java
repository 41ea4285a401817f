// Stand-in for the com.yy.mobile UI widget library (the maker's SDK, not served): image view helpers.
package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

public class ImageViewUtil {
    /** Sets the alpha (0-255) of an image view's picture; a null view is skipped. */
    public static void updateImageViewAlpha(ImageView view, int alpha) {
        if (view != null) {
            view.setImageAlpha(alpha);
        }
    }
}

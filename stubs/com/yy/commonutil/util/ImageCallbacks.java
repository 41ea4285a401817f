// Stand-in for the YY common-util SDK's image callback types.
package com.yy.commonutil.util;

import java.io.File;

public final class ImageCallbacks {
    private ImageCallbacks() {
    }

    /** Told the cached file of an image url, or null when there is none. */
    public interface ImageCallback {
        void invoke(String url, File file);
    }
}

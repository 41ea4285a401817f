// Stand-in for the YY rich-text SDK's image filter (com.yy.mobile.richtext.media): tells a network image address
// from a local path.
package com.yy.mobile.richtext.media;

public class ImageFilter {

    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}

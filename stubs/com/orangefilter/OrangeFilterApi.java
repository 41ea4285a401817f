// Stand-in for the OrangeFilter engine's frame helpers (com.orangefilter, the maker's native SDK, not served): the
// down-sampling of an NV12 frame (nearest pixel), done here in Java.
package com.orangefilter;

public class OrangeFilterApi {

    public static void nv12DownSample(byte[] src, byte[] dst, int srcHeight, int srcWidth, int dstHeight, int dstWidth) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[sy * srcWidth + x * srcWidth / dstWidth];
            }
        }
        // the interleaved UV plane: one U,V pair for each 2x2 block
        int srcUv = srcWidth * srcHeight;
        int dstUv = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight / 2; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth / 2; x++) {
                int sx = x * srcWidth / dstWidth;
                dst[dstUv + y * dstWidth + 2 * x] = src[srcUv + sy * srcWidth + 2 * sx];
                dst[dstUv + y * dstWidth + 2 * x + 1] = src[srcUv + sy * srcWidth + 2 * sx + 1];
            }
        }
    }
}

/*
 * Computes the on-screen size of a video frame. One method scales the frame to cover or match the
 * device screen, using a clamped height-to-width ratio; another fits it inside a given box without
 * clamping. Both fall back to the target size when any dimension is not positive.
 */
package com.dralavo.yyvodplayer.size;

import com.dralavo.commonutil.util.DisplayUtil;

public class SizeCalculator {

    /**
     * 根据原始尺寸的大小，来适配至屏幕大小；使得目标尺寸是可以全屏饱满的显示。
     *
     * @return int[] 数组大小为2，size[0]为宽度，size[1]为高度，为整型
     */
    public static int[] fitSizeToScreen(int videoWidth, int videoHeight) {
        int[] ret = new int[2];
        int devW = DisplayUtil.getScreenWidth();
        int devH = DisplayUtil.getScreenHeight();

        if (videoWidth <= 0 || videoHeight <= 0 || devW <= 0 || devH <= 0) {
            ret[0] = devW;
            ret[1] = devH;
            return ret;
        }

        float devRatio = devH / (float) devW;
        float vRatio = clampRatio(videoHeight, videoWidth);
        // A frame taller than the screen keeps the screen width and overflows in height; for
        // example, ratio 2 on a 1080x1920 screen gives 1080x2160.
        if (vRatio > devRatio) {
            float vh = (vRatio > 0 ? (devW * vRatio) : devH);
            ret[0] = devW;
            ret[1] = (int) vh;
        } else if (vRatio > 0) {
            // Both screen shapes give the same result. A ratio above 1.334 fills the screen
            // height: 720x1280 on a 1080x2340 screen gives 1316x2340. A flatter frame fills the
            // width: 1280x720 gives 1080x607.
            if (devRatio > 1.9) {
                if (vRatio > 1.334) {
                    ret[0] = (int) (devH / vRatio);
                    ret[1] = devH;
                } else {
                    ret[0] = devW;
                    ret[1] = (int) (devW * vRatio);
                }
            } else {
                if (vRatio > 1.334) {
                    ret[0] = (int) (devH / vRatio);
                    ret[1] = devH;
                } else {
                    float vh = DisplayUtil.getScreenWidth() * vRatio;
                    ret[0] = devW;
                    ret[1] = (int) vh;
                }
            }
        } else {
            ret[0] = devW;
            ret[1] = (int) (devW * vRatio);
        }

        return ret;
    }

    public static int[] fitSize(int videoWidth, int videoHeight, int targetW, int targetH) {
        int[] size = new int[2];
        if (videoWidth <= 0 || videoHeight <= 0 || targetW <= 0 || targetH <= 0) {
            size[0] = targetW;
            size[1] = targetH;
            return size;
        }

        float devRatio = targetH / (float) targetW;
        float vRatio = videoHeight / (float) videoWidth;

        // Contain fit without clamping; for example, 1920x1080 into 1000x1000 gives 1000x562.
        if (vRatio > devRatio) {
            size[1] = targetH;
            size[0] = (int) (targetH / vRatio);
        } else {
            size[0] = targetW;
            size[1] = (int) (targetW * vRatio);
        }

        return size;
    }

    /**
     * Height comes first, and the result stays between 0.5 and 2; for example, 3000 over 1000
     * gives 2.
     */
    public static float clampRatio(float height, float width) {
        float ratio = height / width;
        if (ratio > 2f) {
            ratio = 2f;
        } else if (ratio < 0.5f) {
            ratio = 0.5f;
        }
        return ratio;
    }
}

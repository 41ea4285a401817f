/*
 * Computes a centered crop that matches an output aspect ratio and grabs a thumbnail frame from a
 * video file.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;

public class VideoUtils {


    /**
     * 根据输入和输出的宽高比计算出居中的crop参数
     *
     * @param inWidth   输入宽
     * @param inHeight  输入高
     * @param outWidth  输出宽
     * @param outHeight 输出高
     */
    public static VideoTransitionBean.GLRect calcCenterCrop(float inWidth, float inHeight, float outWidth, float outHeight) {
        // A narrower input loses height equally top and bottom: 1080x1920 into 1080x1080 gives
        // cropH 840, y 420 and the rect (0, 420, 1080, 1500). Otherwise width is trimmed:
        // 1920x1080 into 1080x1920 gives x 656.25 and (656.25, 0, 1263.75, 1080); equal ratios
        // keep the full frame.
        if ((inWidth / inHeight) < (outWidth / outHeight)) {
            float cropH = inHeight - (inWidth * outHeight) / outWidth;
            double x = 0.0;
            double y = cropH / 2.0;

            return new VideoTransitionBean.GLRect(x, y, inWidth, inHeight - y);

        } else {
            float cropW = inWidth - (inHeight * outWidth) / outHeight;
            double x = cropW / 2.0;
            double y = 0.0;

            return new VideoTransitionBean.GLRect(x, y, inWidth - x, inHeight);

        }
    }

    /**
     * 提取第一帧图片
     */
    public static Bitmap extractFrame(String path) {
        // Returns null for a null or empty path and for any failure opening or decoding the
        // source; failures from release are only logged.
        if (path != null && path.length() > 0) {
            MediaMetadataRetriever retriever = null;
            Bitmap bitmap = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                bitmap = retriever.getFrameAtTime();
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                try {
                    if (retriever != null) {
                        retriever.release();
                    }
                } catch (Exception e) {
                    VELog.debug("VeVideoUtils", e.toString());
                }
            }
            return bitmap;
        } else {
            return null;
        }
    }
}

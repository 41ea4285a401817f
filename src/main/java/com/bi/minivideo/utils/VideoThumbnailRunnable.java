/*
 * Makes a thumbnail for a local video in run, optionally center-crops it to the requested
 * height-to-width ratio, then posts it to the main thread, where it is cached under videoPath and
 * shown in imageView. The frame is decoded and cropped on whatever thread runs this, and only the
 * posted step touches the view. All four fields must be set before run is called.
 */
package com.bi.minivideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

final class VideoThumbnailRunnable implements Runnable {
    String videoPath;
    double ratio;
    ImageConfig imageConfig;
    RecycleImageView imageView;

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // MINI_KIND asks for a small frame; an exception is logged and then handled like a
            // null result.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            MLog.error("VideoScreenUtil", "xiaoming-record album createVideoThumbnail error=" + e);
        }

        // When no frame is available, the bundled default image is used, so the view still gets
        // something to show.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(
                    BasicConfig.getInstance().getAppContext().getResources(),
                    R.drawable.icon_default_live);
        }

        if (bitmap != null) {
            Bitmap source = bitmap;
            // 读取宽高失败时不回传图片
            bitmap = null;
            try {
                int width = source.getWidth();
                int height = source.getHeight();
                // Once the size has been read, bitmap holds the uncropped source, so if the crop
                // throws, the full frame is still delivered.
                bitmap = source;
                double curRatio = height / (double) width;
                // ratio is height over width, and 0 turns cropping off. Example: a 640x480 frame
                // with ratio 1.0 has curRatio 0.75, which is smaller, so the crop keeps the full
                // 480 height, takes width 480 and starts at x 80, y 0.
                if (ratio != 0 && curRatio != ratio) {
                    int sizeW, sizeH;
                    if (curRatio > ratio) {
                        sizeW = width;
                        sizeH = (int) (ratio * sizeW);
                    } else {
                        sizeH = height;
                        sizeW = (int) (sizeH / ratio);
                    }
                    int x = (width - sizeW) / 2;
                    int y = (height - sizeH) / 2;

                    Bitmap temp = bitmap;
                    bitmap = Bitmap.createBitmap(bitmap, x, y, sizeW, sizeH);
                    // The source is recycled only after the crop succeeds; from then on only the
                    // cropped bitmap may be used.
                    temp.recycle();
                }
            } catch (Exception e) {
                MLog.error("VideoScreenUtil", "xiaoming-record album uncatched error=" + e);
            }
        }

        final Bitmap bm = bitmap;

        YYTaskExecutor.RunnableEx runnableEx = new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                // A null result fails this instanceof check, so nothing is cached or shown.
                if (getArg() instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) getArg();
                    BitmapDrawable drawable = new BitmapDrawable(BasicConfig.getInstance()
                            .getAppContext().getResources(), bitmap);
                    // The drawable is cached under the video path even when imageView is null.
                    ImageLoader.addBitmapToCache(videoPath, drawable, imageConfig);
                    if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
        };
        runnableEx.setArg(bm);
        YYTaskExecutor.postToMainThread(runnableEx, 0L);
    }
}

/*
 * Runs as one step of an image input's processing chain and prepares the bean's image file under
 * resDir. With no chosen image it passes straight on. Otherwise it deletes the old "_mask" output
 * file, and when the bean has a mask it decodes the image, flattens it onto black and writes it
 * back in place as PNG before passing on. If either resolved path is null it returns without
 * calling passToNext.
 */
package com.yy.bi.videoeditor.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 应用抠图
 */
public class MaskResultHandler extends ProcessStep {

    private String resDir;

    public MaskResultHandler(String resDir) {
        this.resDir = resDir;
    }

    @Override
    void handle(@NonNull InputComponent inputComponent, OnHandleListener handleListener) {
        applyMask((InputImageComponent) inputComponent, handleListener);
    }

    void applyMask(@NonNull InputImageComponent inputImageComponent, OnHandleListener handleListener) {
        final InputBean inputBean = inputImageComponent.getInputBean();
        Uri uri = inputImageComponent.getImageUri();
        if (uri == null) {
            passToNext(inputImageComponent, handleListener);
            return;
        }

        // The file handled is the bean's path under resDir, not the component's image URI.
        String originalFilePath = VideoEditOptions.getResAbsolutePath(resDir, inputBean.path);

        String maskOutputFilePath = VideoEditOptions.getResAbsolutePath(resDir, getMaskPath(inputBean.path));
        if (originalFilePath == null || maskOutputFilePath == null) {
            return;
        }

        CommonFileUtils.deleteFile(maskOutputFilePath);
        if (inputBean.mask != null) {
            try (FileInputStream inputStream = new FileInputStream(new File(originalFilePath))) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // Transparent pixels become black; the bytes written are PNG whatever the file's
                // extension.
                bitmap = fillBackground(bitmap, Color.BLACK);

                try (FileOutputStream outputStream = new FileOutputStream(originalFilePath)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                }
            } catch (Exception e) {
                // Any failure is only printed, and the chain still continues.
                e.printStackTrace();
            }
        }
        passToNext(inputImageComponent, handleListener);
    }

    /**
     * Inserts "_mask" before the last dot: "a/b.png" gives "a/b_mask.png", "img" gives "img_mask",
     * ".png" (dot at index 0) gives ".png_mask", and null gives "_mask".
     */
    private String getMaskPath(String originalPath) {
        if (originalPath == null) {
            return "_mask";
        } else {
            int index = originalPath.lastIndexOf('.');
            if (index <= 0) {
                return originalPath + "_mask";
            } else {
                String prefix = originalPath.substring(0, index);
                String suffix = originalPath.substring(index);
                return prefix + "_mask" + suffix;
            }
        }
    }

    private Bitmap fillBackground(Bitmap inputBitmap, int bgColor) {
        // Builds an ARGB_8888 canvas of the same size, fills it with the color and draws the input
        // at the origin, so the input's alpha blends over the fill.
        Bitmap bg = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bg);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(inputBitmap, 0f, 0f, new Paint());
        return bg;
    }
}

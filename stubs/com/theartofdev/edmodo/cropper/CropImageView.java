// Stand-in for the Android Image Cropper library's CropImageView (com.theartofdev.edmodo.cropper): shows a picture
// loaded from a Uri and crops it to a rectangle (the whole picture, or the largest centred one of a fixed aspect
// ratio, unless a rectangle is set). No touch editing of the rectangle.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.concurrent.Executor;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private Rect cropRect;
    private int aspectX;
    private int aspectY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the picture on the executor, then shows it. */
    public void setImageUriAsync(Uri uri, Executor executor) {
        executor.execute(() -> {
            Bitmap decoded = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // leaves the view empty; cropping then gives null
            }
            Bitmap result = decoded;
            new Handler(Looper.getMainLooper()).post(() -> {
                bitmap = result;
                setImageBitmap(result);
            });
        });
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    public void setCropRect(Rect rect) {
        cropRect = rect == null ? null : new Rect(rect);
    }

    private Rect currentRect() {
        if (cropRect != null) {
            Rect r = new Rect(cropRect);
            return r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ? r : null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /** The cropped part of the picture, or null while none is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        Rect r = currentRect();
        return r == null ? null : Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** The cropped part scaled to width x height. */
    public Bitmap getCroppedImage(int width, int height) {
        Bitmap cropped = getCroppedImage();
        return cropped == null ? null : Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}

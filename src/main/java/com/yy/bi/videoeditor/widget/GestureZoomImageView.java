/*
 * A picture view whose single Matrix is shared by fitting, pinching and dragging; each change is
 * post-concatenated onto it and pushed with setImageMatrix. getCroppedBitmap replays that matrix
 * onto an output canvas, so the crop is exactly what the user sees. Set the rotation and drawable
 * first, then call resetImageMatrix.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture that the user drags and pinches into place (for a crop). It starts fitted to the view
 * and turned by its initial rotation.
 */
public class GestureZoomImageView extends AppCompatImageView {
    /**
     * The matrix that every gesture edits. It only takes effect because the constructor sets the
     * MATRIX scale type.
     */
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Applied only by resetImageMatrix; setting it does not redraw.
     */
    private int initRotationDegree;
    private float lastX;
    private float lastY;

    public GestureZoomImageView(Context context) {
        this(context, null);
    }

    public GestureZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so successive post-scales
                // add up. Scaling about the focus keeps the point under the fingers in place.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    public void setInitRotationDegree(int degree) {
        initRotationDegree = degree;
    }

    /** Fits the picture, turned by its initial rotation, into the middle of the view. */
    public void resetImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            // Before layout or before a drawable is set, the fit is retried once the view has been
            // laid out. If there is still no drawable or width, it gives up.
            post(() -> {
                if (getDrawable() != null && getWidth() > 0) {
                    resetImageMatrix();
                }
            });
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        // At 90 or 270 degrees, width and height swap for fitting. Example: a 4000x3000 picture at
        // 90 degrees in a 1080x1920 view gives min(1080/3000, 1920/4000) = 0.36.
        boolean turned = initRotationDegree % 180 != 0;
        float scale = Math.min(getWidth() / (turned ? h : w), getHeight() / (turned ? w : h));
        imageMatrix.reset();
        // The order matters: centre the picture on the origin, rotate it about its own centre,
        // scale it, then move it to the view's centre.
        imageMatrix.postTranslate(-w / 2, -h / 2);
        imageMatrix.postRotate(initRotationDegree);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. A drag is applied only when no pinch is in
        // progress and one finger is down.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(imageMatrix);
                }
                // The last position is updated even while scaling, so a drag that follows a pinch
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to a remaining pointer, so the drag
                // continues from where that finger is.
                int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keepIndex);
                lastY = event.getY(keepIndex);
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }

    /** What the view shows inside cropRect (view pixels), as a picture of outWidth x outHeight. */
    public Bitmap getCroppedBitmap(Rect cropRect, int outWidth, int outHeight) {
        Drawable drawable = getDrawable();
        if (drawable == null || outWidth <= 0 || outHeight <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Copies the on-screen matrix, shifts the crop rect's corner to the origin, then scales
        // the rect to the output size; a 540x540 crop to 1080x1080 scales by 2.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(-cropRect.left, -cropRect.top);
        matrix.postScale(outWidth / (float) cropRect.width(), outHeight / (float) cropRect.height());
        canvas.concat(matrix);
        drawable.draw(canvas);
        return out;
    }

    /** The picture at uri, decoded at most about reqWidth x reqHeight; null when it can't be read. */
    public static Bitmap decodeBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is opened again for the real decode
            // because the first pass consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: a 4000x3000 picture with a request of 1000x1000 goes to 2, then 4, where
            // 500x375 stops the loop. The result is a 1000x750 decode.
            while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            // Runtime errors such as a resolver SecurityException also return null.
            return null;
        }
    }
}

/*
 * Lets the user pan a picture with one finger and pinch-zoom it with two, both by editing the
 * image matrix, and cuts any rectangle of the view into a bitmap. fitToView sets the starting
 * matrix, and waits for onSizeChanged when the view has no size yet. snapshot replays the current
 * matrix, so a cut matches what is on screen.
 */
package com.ai.fly.view;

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

import java.io.InputStream;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that the user moves with one finger and zooms with two; snapshot() cuts out a part
 * of what the view shows.
 */
public class BiZoomImageView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean fitPending;

    public BiZoomImageView(Context context) {
        this(context, null);
    }

    public BiZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, ImageView ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.set(getImageMatrix());
                // Scaling about the focus point keeps the spot between the fingers still; factors
                // multiply, so two steps of 1.1 give 1.21.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** The picture at its own pixel size (not scaled for the screen density), so a cut keeps them. */
    @Override
    public void setImageURI(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // A uri that can't be opened clears the picture rather than keeping the old one; the
            // picture is not fitted here either way.
            setImageDrawable(null);
        }
    }

    /** Scales the picture to fit the view and centres it (once the view has its size). */
    public void fitToView() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Not laid out yet: the request is remembered and onSizeChanged runs it.
        if (getWidth() == 0 || getHeight() == 0) {
            fitPending = true;
            return;
        }
        fitPending = false;
        // Fit inside: for a 1080x1920 view and a 4000x3000 picture, scale is min(0.27, 0.64) =
        // 0.27, giving 1080x810, and the next line moves it down by (1920 - 810) / 2 = 555 to
        // centre it.
        float scale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fitPending) {
            fitToView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress below is current.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning pauses during a pinch and while two fingers are down, so the picture
                // doesn't jump between the fingers.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.set(getImageMatrix());
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted pointer is still part of this event, so the last point moves to the
                // other finger; a following one-finger pan then doesn't jump by the distance
                // between the fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * What the view shows inside rect (view coordinates), drawn at outWidth x outHeight.
     */
    public Bitmap snapshot(Rect rect, int outWidth, int outHeight) {
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Maps rect onto the output: for a 400x400 rect and an 800x800 output, each view pixel
        // becomes 2, and translate then puts rect's top left at 0,0.
        canvas.scale(outWidth / (float) rect.width(), outHeight / (float) rect.height());
        canvas.translate(-rect.left, -rect.top);
        Drawable d = getDrawable();
        if (d != null) {
            // The image matrix goes last, so drawable coordinates pass through it first, as when
            // the view draws itself.
            canvas.concat(getImageMatrix());
            d.draw(canvas);
        }
        return bitmap;
    }
}

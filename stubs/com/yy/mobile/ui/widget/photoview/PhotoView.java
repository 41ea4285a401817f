// Stand-in for the YY framework's copy of PhotoView (com.yy.mobile.ui.widget.photoview): an image view that tells
// its tap listener where the photo was tapped, as fractions of the view's size. No pinch zoom.
package com.yy.mobile.ui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float tapX = 0.5f;
    private float tapY = 0.5f;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(final PhotoViewAttacher.OnPhotoTapListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onPhotoTap(v, tapX, tapY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            tapX = event.getX() / getWidth();
            tapY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }
}

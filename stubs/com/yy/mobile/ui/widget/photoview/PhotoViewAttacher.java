// Stand-in for the YY framework's copy of PhotoView's attacher (com.yy.mobile.ui.widget.photoview): the tap
// listener type, told where on the photo (fractions of its width and height) it was tapped.
package com.yy.mobile.ui.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}

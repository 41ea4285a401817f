// Stand-in for the com.zalsaza media SDK (not served): the blurred last frame of the preview.
package com.zalsaza.mediarecord;

import android.graphics.Bitmap;

public interface IBlurBitmapCallback {
    void onBlurBitmap(Bitmap bitmap);
}

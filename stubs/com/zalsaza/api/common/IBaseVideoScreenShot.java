// Stand-in for the ymr video SDK (com.zalsaza, not served): receives the frame that a preview
// screenshot took.
package com.zalsaza.api.common;

import android.graphics.Bitmap;

public interface IBaseVideoScreenShot {
    void onScreenShotCallback(Bitmap bitmap);
}

// Stand-in for the youth Banner 1.4.x library (com.youth.banner, not served at 1.x): how a banner
// page's view is made and filled.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

package com.yy.bimodule.music.util;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.bimodule.music.R;

/**
 * A track's cover, or the default cover when it has none.
 */
public class MusicImageLoader {
    public static void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setActualImageResource(R.drawable.music_img_default);
        } else {
            view.setImageURI(url);
        }
    }
}

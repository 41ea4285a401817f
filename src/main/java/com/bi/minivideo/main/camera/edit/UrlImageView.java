/*
 * Image view that also holds a plain URL and a webp URL next to whatever it displays. Setting
 * either value only stores it; nothing in this class loads or changes the shown image.
 */
package com.bi.minivideo.main.camera.edit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.edit.view.WrapImageView;

public class UrlImageView extends WrapImageView {
    private String url;
    private String webpUrl;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }
}

/*
 * Serializable holder of an image URL, a second URL and a pixel size, whose getters adjust values
 * as they are read. Both URL getters blank a value that ends with one fixed suffix, and the width
 * getter substitutes the screen width when the stored width is 0.
 */
package com.duowan.minivideo.data.bean;

import android.text.TextUtils;

import com.duowan.basesdk.util.ScreenUtils;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ImageBean implements Serializable {
    /**
     * 保存的图片地址
     */
    private String imageUrl;
    private String hAvatar;
    /**
     * 图片的宽度
     */
    private int imageWidth;

    /**
     * 图片的高度
     */
    private int imageHeight;

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after edits, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -6211927452032222126L;

    public ImageBean(String imageUrl, String hAvatar, int imageWidth, int imageHeight) {
        this.imageUrl = imageUrl;
        this.hAvatar = hAvatar;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getImageUrl() {

        // Overwrites the field itself, so after the first match this call and every later one
        // return an empty string; a null URL is returned as null.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.endsWith("cdn.example/guild/header/10001.jpg")) {
            imageUrl = "";
        }
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {

        // Zero means no width was given: on a screen reporting 1080 pixels, a bean built with
        // width 0 returns 1080, while the stored field stays 0.
        if (imageWidth == 0) {
            return ScreenUtils.getInstance().getWidthPixels();
        }

        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {

        if (imageHeight == 0) {
            return ScreenUtils.getInstance().getWidthPixels();
        }
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * 默认头像地址按空处理
     * @return
     */
    public String gethAvatar() {

        // Applies the same in-place blanking as getImageUrl, here to hAvatar.
        if (!TextUtils.isEmpty(hAvatar) && hAvatar.endsWith("cdn.example/guild/header/10001.jpg")) {
            hAvatar = "";
        }
        return hAvatar;
    }

    public void sethAvatar(String hAvatar) {
        this.hAvatar = hAvatar;
    }
}

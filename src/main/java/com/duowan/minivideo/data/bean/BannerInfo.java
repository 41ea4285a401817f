/*
 * A banner bean with an id, an image URL and a jump URL. Both URLs start as empty strings rather
 * than null.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BannerInfo {

    public int id;
    public String imgUrl = "";
    public String jumpUrl = "";

    @Override
    public String toString() {
        return "BannerInfo{" +
                "id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}

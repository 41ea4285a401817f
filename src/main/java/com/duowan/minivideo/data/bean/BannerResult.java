/*
 * Carries the reply's status code and message beside its list of banners.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The server's banners (listBannersV2).
 */
@DontProguardClass
public class BannerResult {
    public int code;
    public String message;
    public List<BannerInfo> data;
}

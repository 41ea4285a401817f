package com.duowan.baseui.banner;

/**
 * One banner: its id, its image url and the link a tap opens.
 */
public class BannerItem {
    public int mId;
    public String url;
    public String redirectUrl;
}

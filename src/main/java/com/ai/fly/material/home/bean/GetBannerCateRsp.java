package com.ai.fly.material.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * PHP Vfly/GetBannerCate: the home banners and categories.
 */
public class GetBannerCateRsp implements Serializable {
    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public List<MaterialBanner> banner;
        public List<MaterialCategory> category;
    }
}

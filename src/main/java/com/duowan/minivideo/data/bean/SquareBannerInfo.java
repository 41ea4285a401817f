/*
 * Collects BannerItem entries in a list that the constructor creates. setData appends one item,
 * and clearData empties the list.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseui.banner.BannerItem;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class SquareBannerInfo {

    public List<BannerItem> mData;

    public SquareBannerInfo() {
        mData = new ArrayList<>();
    }

    /**
     * Appends rather than replaces. An item is added only when StringUtils.isEmptyString reports
     * both url and redirectUrl non-empty, so repeated calls with the same values add duplicates.
     */
    public void setData(int id, String url, String redirectUrl) {
        if(!StringUtils.isEmptyString(url) && !StringUtils.isEmptyString(redirectUrl)) {
            BannerItem item = new BannerItem();
            item.mId = id;
            item.url = url;
            item.redirectUrl = redirectUrl;
            mData.add(item);
        }
    }

    /**
     * The constructor sets mData, but the field is public, so it is checked for null before
     * clearing.
     */
    public void clearData() {
        if(mData != null) {
            mData.clear();
        }
    }
}

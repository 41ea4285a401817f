/*
 * MyChannelInfo plus a show title, which the inherited toString omits.
 */
package com.duowan.minivideo.profile;

public class MyChannelTitltInfo extends MyChannelInfo {
    private String mShowTitle;

    public void setShowTitle(String showTitle) {
        mShowTitle = showTitle;
    }

    public String getShowTitle() {
        return mShowTitle;
    }
}

/*
 * Carries the same user id, location and paging fields as FunVideoRequestData. The string fields
 * start as empty strings, so an unset field reads as empty rather than null.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RequestTopic {

    public String uid = "";
    public String coords = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    /**
     * The paging values have no initializer and start at 0 until assigned.
     */
    public int startIndex;
    public int pageSize;
    @Override public String toString() {
        return "FunVideoRequestData{" +
                "uid='" + uid + '\'' +
                ", coords='" + coords + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", startIndex=" + startIndex +
                ", pageSize=" + pageSize +
                '}';
    }
}

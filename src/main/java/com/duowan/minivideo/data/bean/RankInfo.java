/*
 * Holds a rank's URL, name and icon, each starting as an empty string rather than null, so string
 * use works before the fields are assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RankInfo {

    public String rankUrl = "";
    public String rankName = "";
    public String rankIcon = "";

    @Override public String toString() {
        return "RankInfo{" +
                "rankUrl='" + rankUrl + '\'' +
                ", rankName='" + rankName + '\'' +
                ", rankIcon='" + rankIcon + '\'' +
                '}';
    }
}

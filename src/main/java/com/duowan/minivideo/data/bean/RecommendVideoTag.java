/*
 * A tag id and name, both set through the only constructor and kept as public fields that can
 * still be changed.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecommendVideoTag {
    public long id;
    public String name;

    public RecommendVideoTag(long id, String name) {
        this.id = id;
        this.name = name;
    }
}

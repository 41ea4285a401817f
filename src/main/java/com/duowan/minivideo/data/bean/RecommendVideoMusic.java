/*
 * Plain holder of one track's id, song and singer names, play URL and logo URL.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecommendVideoMusic {
    public long id;
    public String songName;
    public String singerName;
    public String playUrl;
    public String logoUrl;
}

/*
 * Holds one liked video record as public fields and converts it into a ShenquDetailMarshall for
 * code that works with that protocol type. getShenquDetail copies nine of the sixteen fields,
 * wrapping the id, owner id and duration in the Int64 and Uint32 protocol types.
 * dynamicSnapshotUrl, logoIndex, dpi, ratio, watchCount, resourceType and tagInfo are not copied.
 * toString prints every field except dynamicSnapshotUrl and tagInfo.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;

/** 迷你圈赞过的视频 */
@DontProguardClass
public class FavorTinyVideoDetail implements Serializable  {

    private final static String TAG = "FavorTinyVideoDetail";

    public long resid;
    public String addtime;
    public String resdesc;
    public String resurl;
    public String snapshoturl;
    public String dynamicSnapshotUrl;
    public String owneruid;
    public String ownername;
    public int logoIndex;
    public String logoUrl;
    public int duration;
    public String dpi;
    public float ratio;
    public int watchCount;
    public int resourceType;
    public String tagInfo;

    // 转换到 ShenquDetailMarshall
    public ShenquDetailMarshall getShenquDetail() {
        // A new target is built on each call, so changing fields of the returned object does not
        // change this record.
        ShenquDetailMarshall target = new ShenquDetailMarshall();
        target.resId = new Int64(resid);
        target.time = addtime;
        target.resdesc = resdesc;
        target.resurl = resurl;
        target.snapshoturl = snapshoturl;
        // owneruid is a String field, so it goes through the Uint32 constructor that takes a
        // String, while duration uses the numeric one.
        target.ownerId = new Uint32(owneruid);
        target.ownerName = ownername;
        target.userLogoUrl = logoUrl;
        target.duration = new Uint32(duration);
        return target;
    }

    @Override
    public String toString() {
        return "FavorTinyVideoDetail={resid=" + resid
                + ", addtime=" + addtime
                + ",resdesc=" + resdesc
                + ", resurl=" + resurl
                + ", snapshoturl=" + snapshoturl
                + ", owneruid=" + owneruid
                + ", ownername=" + ownername
                + ", logoIndex=" + logoIndex
                + ", logoUrl=" + logoUrl
                + ", duration=" + duration
                + ", dpi=" + dpi
                + ",ratio=" + ratio
                + ", watchCount=" + watchCount
                + ", resourceType=" + resourceType + "}";
    }
}

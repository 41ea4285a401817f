/*
 * Describes one video under tags 0 to 9: cover and original picture URLs, a play URL, duration,
 * width, height, MD5, file size, a quic play URL and a watermarked play URL. Strings are written
 * only when non-null and numbers always, and readFrom reads back the same ten tags in ascending
 * order. Every field is a string or a number, so no nested template is needed. equals, hashCode
 * and display each go through all ten fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoBase extends JceStruct implements Cloneable
{
//视频封面
    public String sCoverUrl = "";
//视频封面原图
    public String sOrigPicUrl = "";
//视频播放地址
    public String sVideoUrl = "";
//视频时长
    public int iDuration = 0;
//视频宽度
    public int iWidth = 0;
//视频高度
    public int iHeight = 0;
//MD5
    public String sMD5 = "";
//文件大小
    public long lSize = 0;
//quic视频播放地址
    public String sQuicVideoUrl = "";
//水印视频播放地址
    public String sWaterVideoUrl = "";


    public VideoBase() {
    }

    public VideoBase(String sCoverUrl, String sOrigPicUrl, String sVideoUrl, int iDuration, int iWidth, int iHeight, String sMD5, long lSize, String sQuicVideoUrl, String sWaterVideoUrl) {
        this.sCoverUrl = sCoverUrl;
        this.sOrigPicUrl = sOrigPicUrl;
        this.sVideoUrl = sVideoUrl;
        this.iDuration = iDuration;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.sMD5 = sMD5;
        this.lSize = lSize;
        this.sQuicVideoUrl = sQuicVideoUrl;
        this.sWaterVideoUrl = sWaterVideoUrl;
    }

    /**
     * Equality stops at the first differing field, checking in tag order from sCoverUrl to
     * sWaterVideoUrl.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        VideoBase t = (VideoBase) o;
        return (JceUtil.equals(sCoverUrl, t.sCoverUrl))
                && (JceUtil.equals(sOrigPicUrl, t.sOrigPicUrl))
                && (JceUtil.equals(sVideoUrl, t.sVideoUrl))
                && (JceUtil.equals(iDuration, t.iDuration))
                && (JceUtil.equals(iWidth, t.iWidth))
                && (JceUtil.equals(iHeight, t.iHeight))
                && (JceUtil.equals(sMD5, t.sMD5))
                && (JceUtil.equals(lSize, t.lSize))
                && (JceUtil.equals(sQuicVideoUrl, t.sQuicVideoUrl))
                && (JceUtil.equals(sWaterVideoUrl, t.sWaterVideoUrl));
    }

    public int hashCode() {
        // The ten field hashes fold as 31*acc + h, starting from 1. Any field added to equals must
        // also be added here to keep the two consistent.
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(sCoverUrl),
                        JceUtil.hashCode(sOrigPicUrl),
                        JceUtil.hashCode(sVideoUrl),
                        JceUtil.hashCode(iDuration),
                        JceUtil.hashCode(iWidth),
                        JceUtil.hashCode(iHeight),
                        JceUtil.hashCode(sMD5),
                        JceUtil.hashCode(lSize),
                        JceUtil.hashCode(sQuicVideoUrl),
                        JceUtil.hashCode(sWaterVideoUrl),
                });

        return oci_r;
    }

    /**
     * Shallow copy; since every field is a string or a primitive, the copy shares only immutable
     * strings with the source.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.VideoBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VideoBase";
    }


    /**
     * Tags 3, 4, 5 and 7 carry the numeric fields and are always written. Tags 0 to 2, 6, 8 and 9
     * hold strings and are left out when null.
     */
    public void writeTo(JceOutputStream oci_os) {
        if (null != sCoverUrl) {
            oci_os.write(sCoverUrl, 0);
        }

        if (null != sOrigPicUrl) {
            oci_os.write(sOrigPicUrl, 1);
        }

        if (null != sVideoUrl) {
            oci_os.write(sVideoUrl, 2);
        }

        oci_os.write(iDuration, 3);
        oci_os.write(iWidth, 4);
        oci_os.write(iHeight, 5);
        if (null != sMD5) {
            oci_os.write(sMD5, 6);
        }

        oci_os.write(lSize, 7);
        if (null != sQuicVideoUrl) {
            oci_os.write(sQuicVideoUrl, 8);
        }

        if (null != sWaterVideoUrl) {
            oci_os.write(sWaterVideoUrl, 9);
        }

    }

    /**
     * The read order mirrors writeTo. lSize is read with its current long value passed in, each
     * string with readString, and false marks every field optional.
     */
    public void readFrom(JceInputStream oci_is) {
        sCoverUrl = oci_is.readString(0, false);
        sOrigPicUrl = oci_is.readString(1, false);
        sVideoUrl = oci_is.readString(2, false);
        iDuration = oci_is.read(iDuration, 3, false);
        iWidth = oci_is.read(iWidth, 4, false);
        iHeight = oci_is.read(iHeight, 5, false);
        sMD5 = oci_is.readString(6, false);
        lSize = oci_is.read(lSize, 7, false);
        sQuicVideoUrl = oci_is.readString(8, false);
        sWaterVideoUrl = oci_is.readString(9, false);
    }

    /**
     * Adds one entry per field to sb at the given nesting level, each labeled with its field name.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(sCoverUrl, "sCoverUrl");
        oci_ds.display(sOrigPicUrl, "sOrigPicUrl");
        oci_ds.display(sVideoUrl, "sVideoUrl");
        oci_ds.display(iDuration, "iDuration");
        oci_ds.display(iWidth, "iWidth");
        oci_ds.display(iHeight, "iHeight");
        oci_ds.display(sMD5, "sMD5");
        oci_ds.display(lSize, "lSize");
        oci_ds.display(sQuicVideoUrl, "sQuicVideoUrl");
        oci_ds.display(sWaterVideoUrl, "sWaterVideoUrl");
    }

}

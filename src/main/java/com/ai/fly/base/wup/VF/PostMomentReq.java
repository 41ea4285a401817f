/*
 * Holds the fields of a request to post a moment and converts them to and from the tagged binary
 * form of the Jce streams. writeTo sends each field under a fixed tag from 0 to 8, and readFrom
 * reads the same tags back in the same order. A new field therefore needs a new tag in both
 * methods, and it must also be added to equals, hashCode and display. Reference fields that are
 * null are left out of the output, while the int and long fields are always written. Static
 * prototype objects, shared by every instance, tell the input stream which type to build for each
 * nested struct.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Instances are plain mutable holders: every field is public and is set directly or through the
 * full constructor.
 */
public class PostMomentReq extends JceStruct implements Cloneable {
    /**
     * 发布用户id
     */
    public UserId tId = null;
    /**
     * 贴纸ID
     */
    public String sMaterialId = "";
    /**
     * 类型
     */
    public int iType = 0;
    /**
     * 上传端
     */
    public int iUploadSrc = 0;
    /**
     * 朋友圈视频信息
     */
    public VideoBase tVideo = null;
    /**
     * 音乐信息
     */
    public MusicInfo tMusic = null;
    /**
     * 贴纸类型标签
     */
    public String sMaterialType = "";
    /**
     * 贴纸信息
     */
    public MaterialInfo tMaterialInfo = null;
    /**
     * 合成后的id
     */
    public long lCompositeMomId = 0;

    public PostMomentReq() {
    }

    /**
     * Stores each argument as given, with no null checks or copies, so passing null for a string
     * replaces its empty-string default.
     */
    public PostMomentReq(UserId tId, String sMaterialId, int iType, int iUploadSrc, VideoBase tVideo, MusicInfo tMusic, String sMaterialType, MaterialInfo tMaterialInfo, long lCompositeMomId) {
        this.tId = tId;
        this.sMaterialId = sMaterialId;
        this.iType = iType;
        this.iUploadSrc = iUploadSrc;
        this.tVideo = tVideo;
        this.tMusic = tMusic;
        this.sMaterialType = sMaterialType;
        this.tMaterialInfo = tMaterialInfo;
        this.lCompositeMomId = lCompositeMomId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostMomentReq that = (PostMomentReq) o;
        // Compares every field through JceUtil.equals; this field list must stay the same as the
        // one in hashCode so that equal objects hash alike.
        return JceUtil.equals(tId, that.tId) &&
                JceUtil.equals(sMaterialId, that.sMaterialId) &&
                JceUtil.equals(iType, that.iType) &&
                JceUtil.equals(iUploadSrc, that.iUploadSrc) &&
                JceUtil.equals(tVideo, that.tVideo) &&
                JceUtil.equals(tMusic, that.tMusic) &&
                JceUtil.equals(sMaterialType, that.sMaterialType) &&
                JceUtil.equals(tMaterialInfo, that.tMaterialInfo) &&
                JceUtil.equals(lCompositeMomId, that.lCompositeMomId);
    }

    @Override
    public int hashCode() {
        // Feeds the per-field hashes into Arrays.hashCode in declaration order, so moving a value
        // from one field to another changes the result.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(sMaterialId),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(iUploadSrc),
                JceUtil.hashCode(tVideo),
                JceUtil.hashCode(tMusic),
                JceUtil.hashCode(sMaterialType),
                JceUtil.hashCode(tMaterialInfo),
                JceUtil.hashCode(lCompositeMomId)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the copy shares tId, tVideo, tMusic and
            // tMaterialInfo with the original; if cloning throws, the exception is swallowed and
            // null is returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // Null nested structs and strings are skipped, so their tag is simply absent from the
        // output.
        if (null != tId) {
            out.write(tId, 0);
        }
        if (null != sMaterialId) {
            out.write(sMaterialId, 1);
        }
        // Primitive fields have no null state and are always written, even when zero.
        out.write(iType, 2);

        out.write(iUploadSrc, 3);
        if (null != tVideo) {
            out.write(tVideo, 4);
        }
        if (null != tMusic) {
            out.write(tMusic, 5);
        }
        if (null != sMaterialType) {
            out.write(sMaterialType, 6);
        }
        if (null != tMaterialInfo) {
            out.write(tMaterialInfo, 7);
        }
        out.write(lCompositeMomId, 8);
    }

    /**
     * These are prototype instances handed to the input stream so it knows which type to decode;
     * they are created lazily on the first readFrom and shared by all instances of this class.
     */
    static UserId cache_tId;
    static VideoBase cache_tVideo;
    static MusicInfo cache_tMusic;
    static MaterialInfo cache_tMaterialInfo;

    @Override
    public void readFrom(JceInputStream in) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Each read passes false, so an absent tag is not an error; for the int and long fields,
        // the current value is passed in as the fallback.
        tId = (UserId) in.read(cache_tId, 0, false);
        sMaterialId = in.readString(1, false);
        iType = in.read(iType, 2, false);
        iUploadSrc = in.read(iUploadSrc, 3, false);
        if (cache_tVideo == null) {
            cache_tVideo = new VideoBase();
        }
        tVideo = (VideoBase) in.read(cache_tVideo, 4, false);
        if (cache_tMusic == null) {
            cache_tMusic = new MusicInfo();
        }
        tMusic = (MusicInfo) in.read(cache_tMusic, 5, false);
        sMaterialType = in.readString(6, false);
        if (cache_tMaterialInfo == null) {
            cache_tMaterialInfo = new MaterialInfo();
        }
        tMaterialInfo = (MaterialInfo) in.read(cache_tMaterialInfo, 7, false);
        lCompositeMomId = in.read(lCompositeMomId, 8, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(tId, "tId");
        _disp.display(sMaterialId, "sMaterialId");
        _disp.display(iType, "iType");
        _disp.display(iUploadSrc, "iUploadSrc");
        _disp.display(tVideo, "tVideo");
        _disp.display(tMusic, "tMusic");
        _disp.display(sMaterialType, "sMaterialType");
        _disp.display(tMaterialInfo, "tMaterialInfo");
        _disp.display(lCompositeMomId, "lCompositeMomId");
    }

    public String className() {
        return "VF.PostMomentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentReq";
    }


}

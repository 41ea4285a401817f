/*
 * Stores, as an ObjectBox entity linked to a LocalVideo through parent, the settings and results
 * for one rendered video: file paths, size, music and rate values, upload names, tokens and URLs,
 * and timestamps. Besides the parent relation and the store field, it has only public fields with
 * defaults and two constructors: the no-argument one stamps timestamp and modify with the current
 * time, and the copy constructor clones a chosen subset from another instance.
 */
package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.BaseEntity;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class ExposePrivate extends BaseEntity {

    /**
     * Store reference for the parent relation; transient keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;

    public String backMusicPath;
    public String magicAudioPath;
    public int magicAudioStartTime;
    public int miniAppCoverRotateAngle;

    /**
     * Links to the owning LocalVideo; the copy constructor does not set it, so a copy starts with
     * no parent.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, ExposePrivate_.parent);

    /**
     * On null it returns at once, so defaults stay and timestamp and modify remain 0 because only
     * the no-argument constructor sets them. Fields not assigned here, such as musicSource,
     * filterName, gameDetail, highQuality and the watermark and blur fields, keep their defaults;
     * strings are shared by reference.
     */
    public ExposePrivate(ExposePrivate src) {
        if (src == null) {
            return;
        }
        this.timestamp = src.timestamp;
        this.modify = src.modify;
        this.owner = src.owner;
        this.resId = src.resId;
        this.upCoverFileName = src.upCoverFileName;
        this.upCoverToken = src.upCoverToken;
        this.upSrcFileName = src.upSrcFileName;
        this.upSrcToken = src.upSrcToken;
        this.upResUrl = src.upResUrl;
        this.upSnapshotUrl = src.upSnapshotUrl;
        this.bs2UploadTime = src.bs2UploadTime;
        this.upVideoId = src.upVideoId;
        this.upVideoType = src.upVideoType;
        this.upResourceType = src.upResourceType;
        this.upExtendInfo = src.upExtendInfo;
        this.upResDesc = src.upResDesc;
        this.upVideoGifIndex = src.upVideoGifIndex;
        this.upHashWaterMark = src.upHashWaterMark;
        this.width = src.width;
        this.height = src.height;
        this.src = src.src;
        this.config = src.config;
        this.music = src.music;
        this.musicId = src.musicId;
        this.musicBeatConfig = src.musicBeatConfig;
        this.musicRate = src.musicRate;
        this.videoRate = src.videoRate;
        this.musicStartTime = src.musicStartTime;
        this.cover = src.cover;
        this.dst = src.dst;
        this.duration = src.duration;
        this.filter = src.filter;
        this.magicSound = src.magicSound;
        this.upDpi = src.upDpi;
        this.upDuration = src.upDuration;
        this.upSize = src.upSize;
        this.upVideoMd5 = src.upVideoMd5;
        this.exportTime = src.exportTime;
        this.localExport = src.localExport;
    }

    public ExposePrivate() {
        // Creation and modification times start equal, in milliseconds since the epoch.
        timestamp = modify = System.currentTimeMillis();
    }

    public long resId = 0;
    public String upCoverFileName = "";
    public String upCoverToken = "";
    public String upSrcFileName = "";
    public String upSrcToken = "";
    public String upResUrl = "";
    public String upSnapshotUrl = "";
    public long bs2UploadTime;
    public String upVideoId = "";
    public int upVideoType = 0;
    public int upResourceType = 0;
    public String upExtendInfo = "";
    public String upResDesc = "";
    public int upVideoGifIndex = 0;
    public int upHashWaterMark = 0;

    /**
     * Default frame size of 540 by 960 until a real size is set.
     */
    public int width = 540;
    public int height = 960;
    public String src = "";
    public String config = "";
    public long musicId = 0;
    public String music = "";
    public String musicBeatConfig = "";
    public float videoRate = 1.f;
    public float musicRate = 1.f;
    public int musicStartTime = 0;
    public int musicSource = 0;
    public int mLocalMusic = 0;

    public String cover = "";
    public String dst = "";
    public double duration = 0;
    public String filter = "";
    public String filterName = "";
    public String magicSound = "";
    public String upDpi = "";
    public int upDuration = 0;
    public int upSize = 0;
    public String upVideoMd5 = "";
    public String gameDetail = "";

    public String materialId = "";
    public String materialType = "";

    public boolean highQuality = false;

    public String inspirations = "";

    public String blurEffectPath = "";
    public float blurVideoRatio = 0;

    /**
     * 水印时长
     */
    public double waterMarkDuration = 0;

    /**
     * 水印昵称
     */
    public String waterMarkNick = "";

    /**
     * Starts at -1, unlike the other int fields, which start at 0.
     */
    public int localExport = -1;

    public String materailInfos = "";

    public long modify;
    public long timestamp;
    public String owner;
    public long exportTime;
}

/*
 * Payload for publishing an uploaded video, turned into JSON by toJson. The constructor copies its
 * arguments, records the device OS version and parses the material JSON string into MaterialInfo
 * entries numbered by position. The music and tag fields stay mutable and are set afterwards
 * through chainable setters.
 */
package com.bi.minivideo.upload.data;

import android.os.Build;

import androidx.annotation.Keep;

import com.bi.basesdk.util.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.athena.klog.api.KLog;

@Keep
public class PublishVideoParams {
    private static final String TAG = "PublishVideoParams";
    public final String resdesc;

    public final String resurl;

    public final String snapshoturl;

    public final String dpi;

    public final float duration;

    public final long size;

    public final int videoType;

    public final String videoMd5Value;

    public final String uploadExtendInfo;

    public final String machine;

    public final int publicStatus;

    public final String osVersion;

    public final String uploadWay;

    public final String ossMd5Value;

    /**
     * 模板的唯一标识
     */
    public final String templateId;

    public String musicTagId;

    public long musicId;

    public long hashTag;

    public boolean needSaveLocal;

    public final List<MaterialInfo> materialInfo;

    public final PublishLocationInfo locationInfo;

    /**
     * Returns this so calls can chain after construction, e.g. new
     * PublishVideoParams(...).setMusicId(id).setMusicTag(tag).
     */
    public PublishVideoParams setMusicId(long musicId) {
        this.musicId = musicId;
        return this;
    }

    public PublishVideoParams setMusicTag(String musicTag) {
        this.musicTagId = musicTag;
        KLog.info("publish", "musictag="+musicTagId);
        return this;
    }

    public PublishVideoParams setMaterialTag(long materialTagId) {
        this.hashTag = materialTagId;
        return this;
    }

    public PublishVideoParams(String desc, String url, String snapshoturl, String dpi, float videoSeconds, long videoFileSize, int videoType, String videoMd5Value, String uploadExtendInfo, String machine, int publicStaus, String uploadWay,
                              String templateId, String materialInfos, PublishLocationInfo locationInfo, String ossMd5Value, boolean needSaveLocal) {
        this.resdesc = desc;
        this.resurl = url;
        this.snapshoturl = snapshoturl;
        this.dpi = dpi;
        this.duration = videoSeconds;
        this.size = videoFileSize;
        this.videoType = videoType;
        this.videoMd5Value = videoMd5Value;
        this.uploadExtendInfo = uploadExtendInfo;
        this.machine = machine;
        this.publicStatus = publicStaus;
        // Read from the running device at construction, not passed in by the caller.
        this.osVersion = Build.VERSION.RELEASE;
        this.uploadWay = uploadWay;
        this.templateId = templateId;
        this.ossMd5Value = ossMd5Value;
        this.needSaveLocal = needSaveLocal;


        // Starts empty so a parse failure leaves no materials instead of aborting construction;
        // the failure is logged with the input string.
        List<MaterialInfo> infos = Collections.emptyList();
        try {
            infos = JsonParser.parseList(materialInfos, MaterialInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error(TAG, "materialInfo:" + materialInfos, e);
        }
        // Each parsed entry is copied with sort set to its 1-based position, replacing any sort
        // from the JSON; three entries get sorts 1, 2 and 3.
        this.materialInfo = new ArrayList<>(infos.size());
        for (int i = 0; i < infos.size(); i++) {
            this.materialInfo.add(new MaterialInfo(infos.get(i), i + 1));
        }
        this.locationInfo = locationInfo;
    }

    public String toJson() {
        return JsonParser.toJson(this);
    }

    @Keep
    public static class MaterialInfo {
        public final int id;
        public final int type;
        public final int subType;
        public int sort;

        public MaterialInfo(int id, int type, int subType, int sort) {
            this.id = id;
            this.type = type;
            this.subType = subType;
            this.sort = sort;
        }

        /**
         * Copies id, type and subType from the parsed entry and uses the given index as sort.
         */
        public MaterialInfo(MaterialInfo materialInfo, int index) {
            this.id = materialInfo.id;
            this.type = materialInfo.type;
            this.subType = materialInfo.subType;
            this.sort = index;
        }

    }


    @Keep
    public static class PublishLocationInfo {
        public final String longitude;
        public final String latitude;

        /**
         * Coordinates are kept as strings exactly as passed in.
         */
        public PublishLocationInfo(String longitude, String latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}

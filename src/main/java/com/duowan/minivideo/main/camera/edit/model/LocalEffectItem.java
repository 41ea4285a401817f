/*
 * Runtime wrapper around a stored EffectItem that adds download and unpack state, local paths,
 * playback options, selection and progress. setInfo stores the item and parses its expandJson into
 * an EffectItemExtJson, so the two stay in step only when info is assigned through setInfo and not
 * through the public field. getZipPath builds the archive location from the item's id and md5. A
 * list of GlobalResource entries can be collected and cleared.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.minivideo.i.EffectStorage;
import com.duowan.minivideo.main.camera.edit.globalres.GlobalResource;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.yy.mobile.util.DontProguardClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectItem {

    /**
     * Holds one of the LOCAL_EFFECT_STATE_ constants below. The starting value 0 is
     * LOCAL_EFFECT_STATE_NONE.
     */
    public int state = 0;

    public static final int LOCAL_EFFECT_STATE_NONE = 0;
    public static final int LOCAL_EFFECT_STATE_WAITING = 1;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADING = 2;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADED = 3;
    public static final int LOCAL_EFFECT_STATE_EXACTING = 4;
    public static final int LOCAL_EFFECT_STATE_PREPARED = 5;
    public static final int LOCAL_EFFECT_STATE_FAILED = 6;

    public int tryDownloadTime = 0;

    public String zipPath;
    public String effectPath;
    public String unzipPath;
    public boolean hasSound;
    public String signIconPath = "";
    public int signColor;
    public List<GroupEffectBeat> effectBeatList = new ArrayList<>();

    public EffectItem info;

    public String uiConfigPath = "";
    public boolean isDebug;
    public boolean hasComponent;
    public int limitCount;
    public float durationMS;
    public String exclusiveTag = "-1";
    public float fadeoutDuration = 0;
    public float currentSpeed = 1;
    public boolean globalEffect = false;
    public LuaUITemplateEvent.TemplateInit mTemplateData;

    private EffectItemExtJson mEffectItemExtJson;

    /**
     * info must be non-null because its expandJson is read at once. An empty expandJson leaves
     * getEffectItemExtJson returning null.
     */
    public void setInfo(EffectItem info) {
        this.info = info;

        parseExtendJson(info.expandJson);
    }

    private void parseExtendJson(String json) {
        mEffectItemExtJson = EffectItemExtJson.parseExtenJson(json);
    }

    /**
     * Null until setInfo has run, and also null when the last setInfo call saw an empty
     * expandJson.
     */
    public EffectItemExtJson getEffectItemExtJson() {
        return mEffectItemExtJson;
    }

    public EffectItem getInfo() {
        return info;
    }

    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    // 是否选中
    public boolean selected;

    /**
     * 下载进度
     */
    public int downloadPercent;


    // 全局命令
    private List<GlobalResource> mGlobalResources = new ArrayList<>(0);

    /**
     * Empties the list in place, so a list obtained earlier from getGlobalResources becomes empty
     * as well.
     */
    public void clearGlobalCmd() {
        this.mGlobalResources.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this item.
     */
    public List<GlobalResource> getGlobalResources() {
        return mGlobalResources;
    }

    public void addGlobalResource(GlobalResource globalResource) {
        this.mGlobalResources.add(globalResource);

    }

    public String getZipPath() {
        // The path is built once and cached in zipPath. With id 12 and md5 abc the result is
        // <effect dir>/12/abc.zip. info must be set on the first call, and a later change to info
        // does not alter a path that is already stored.
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = EffectStorage.getEffectDir() + File.separator + info.id + File.separator + info.md5 + ".zip";
        }


        return this.zipPath;
    }

    @Override
    public String toString() {
        // Leaves out unzipPath, mTemplateData and the global resource list.
        return "LocalEffectItem{" +
                "state=" + state +
                ", tryDownloadTime=" + tryDownloadTime +
                ", zipPath='" + zipPath + '\'' +
                ", effectPath='" + effectPath + '\'' +
                ", hasSound=" + hasSound +
                ", signIconPath='" + signIconPath + '\'' +
                ", signColor=" + signColor +
                ", effectBeatList=" + effectBeatList +
                ", info=" + info +
                ", uiConfigPath='" + uiConfigPath + '\'' +
                ", isDebug=" + isDebug +
                ", hasComponent=" + hasComponent +
                ", limitCount=" + limitCount +
                ", durationMS=" + durationMS +
                ", exclusiveTag='" + exclusiveTag + '\'' +
                ", fadeoutDuration=" + fadeoutDuration +
                ", currentSpeed=" + currentSpeed +
                ", globalEffect=" + globalEffect +
                ", mEffectItemExtJson=" + mEffectItemExtJson +
                ", categoryId=" + categoryId +
                ", selected=" + selected +
                ", downloadPercent=" + downloadPercent +
                '}';
    }
}

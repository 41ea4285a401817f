/*
 * Holds the runtime state of one effect taken from an EffectItem: download and preparation
 * progress, file locations, playback settings, UI flags and the global resources it uses. setInfo
 * stores the EffectItem and parses its extension JSON into an EffectItemExtJson kept alongside it.
 * getZipPath builds the archive path from the item's id and md5 on first use, and ofeffectFilePath
 * looks for the effect file inside the unpacked folder. Most fields are public and mutable, so
 * callers update state and progress directly.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.duowan.minivideo.main.camera.edit.model.GroupEffectBeat;
import com.bi.minivideo.main.camera.edit.globalres.IGlobalResource;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.bi.minivideo.i.EffectStorage;
import com.yy.mobile.util.DontProguardClass;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用于保存从EffectItem转换来的新的与使用有关的特效，记录下载等数据
 */
@DontProguardClass
public class LocalEffectItem {
    /**
     * The state field holds one of these values. No method in this class changes it; callers
     * assign it directly.
     */
    public static final int LOCAL_EFFECT_STATE_NONE = 0;
    public static final int LOCAL_EFFECT_STATE_WAITING = 1;
    public static final int LOCAL_EFFECT_STATE_DOWNLOADING = 2;//特效正在下载中
    public static final int LOCAL_EFFECT_STATE_DOWNLOADED = 3; //特效下载完成
    public static final int LOCAL_EFFECT_STATE_EXACTING = 4; //特效正在解压缩
    public static final int LOCAL_EFFECT_STATE_PREPARED = 5;           // 特效准备完成，已经可以使用
    public static final int LOCAL_EFFECT_STATE_FAILED = 6; //当前操作失败

    public boolean hasSound;
    public String signIconPath = "";

    public List<GroupEffectBeat> effectBeatList = new ArrayList<>();

    /**
     * LocalEffectItem标记的状态。
     */
    public int state = LOCAL_EFFECT_STATE_NONE;

    /**
     * 尝试下载的次数
     */
    public int tryDownloadTime = 0;

    public String zipPath;

    public String effectPath;

    /**
     * 标记的签名的颜色
     */
    public int signColor;

    /**
     * UI配置文件路径
     */
    public String uiConfigPath = "";
    public EffectItem info;
    /**
     * 特效包解压路径
     */
    public String unzipPath;

    public boolean isDebug;

    public boolean hasComponent;

    public int limitCount;
    public float durationMS;
    public String exclusiveTag = "-1";

    private int categoryId;

    /**
     * Only setInfo fills this field. Assigning info directly, as RecoverEffectSession.toParams
     * does, leaves this null.
     */
    private EffectItemExtJson mEffectItemExtJson;

    public float fadeoutDuration = 0f;

    public int downloadPercent;
    public boolean selected;

    /******** 特效当前播放速度 ********/
    public float currentSpeed = 1.0f;
    /**
     * 标记为全局特效
     */
    public boolean globalEffect = false;

    public LuaUITemplateEvent.TemplateInit mTemplateData;

    /**
     * It is observable so that data-bound views update when the checked flag changes.
     */
    public ObservableBoolean isChecked = new ObservableBoolean(false);

    /**
     * 强度设置是否可用
     */
    public boolean intensitySetEnabled = true;

    /**
     * info must not be null, because its expandJson is read at once. This is the path to use when
     * the parsed extension data is needed later.
     */
    public void setInfo(EffectItem info) {
        this.info = info;
        parseExtendJson(info.expandJson);
    }

    private void parseExtendJson(String expand) {
        mEffectItemExtJson = EffectItemExtJson.parseExtenJson(expand);
    }

    public EffectItemExtJson getEffectItemExtJson() {
        return mEffectItemExtJson;
    }

    public EffectItem getInfo() {
        return info;
    }

    /**
     * 特效使用中的全局资源
     */
    private List<IGlobalResource> mGlobalResources = new ArrayList<>(0);

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void clearGlobalCmd() {
        mGlobalResources.clear();
    }

    /**
     * The live list is returned, not a copy, so callers see and can change the same list.
     * clearGlobalCmd empties that list.
     */
    public List<IGlobalResource> getGlobalResources() {
        return mGlobalResources;
    }

    public void addGlobalResource(IGlobalResource globalResource) {
        mGlobalResources.add(globalResource);
    }

    public String getZipPath() {
        // TextUtils.isEmpty is true for both null and "", so the path is built on the first call
        // and then cached; changing info later does not rebuild it. info must be set by then. For
        // info id 12 and md5 "ab", the result is the effect directory followed by "/12/ab.zip",
        // using the platform separator.
        if (TextUtils.isEmpty(zipPath)) {
            zipPath = EffectStorage.getEffectDir() + File.separator + info.id + File.separator + info.md5 + ".zip";
        }
        return zipPath;
    }

	/**
	 * 返回解压目录下的.ofeffect文件路径，找不到时返回null
	 * @return 文件路径或null
	 */
    public String ofeffectFilePath() {
        File file;
        if (unzipPath == null || unzipPath.isEmpty()) {
            return null;
        }
        file = new File(unzipPath);
        if (!file.exists())
        {
            return null;
        }
        // Returns the first match in listFiles order, and that order is not sorted, so with
        // several .ofeffect files the choice is not fixed. For example, unzipPath "/e/1" with a
        // child "a.ofeffect" gives "/e/1/a.ofeffect".
        for (File child : file.listFiles()) {
            if (child.getName().endsWith(".ofeffect")) {
                return unzipPath + "/" + child.getName();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Reads the zipPath field directly, so it shows null before getZipPath has run. unzipPath,
        // the template data, the checked flag, intensitySetEnabled and the global resources are
        // left out.
        return "LocalEffectItem{" +
                "state=" + state +
                ", tryDownloadTime=" + tryDownloadTime +
                ", zipPath='" + zipPath + '\'' +
                ", effect_path='" + effectPath + '\'' +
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

    /**
     * A small option holder whose enabled flag starts as true.
     */
    public static class Options2 {
        public boolean enabled = true;
    }
}

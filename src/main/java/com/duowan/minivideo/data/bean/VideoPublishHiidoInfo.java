/*
 * Collects the choices made while recording and publishing one video as string flags, plus a list
 * of effect keys. The constructor and reset set every field to its default: "0", except
 * isHasOriginerSound "1" and speedType "". Effect keys are pushed and popped as effects are
 * applied or undone. toEffectKey then drains the list into one "_"-joined string of unique keys,
 * so a second call returns "0" unless new keys were pushed. getExtendJson serializes only
 * fingerMagic and publishBtnLocation.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.JsonObject;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;

@DontProguardClass
public class VideoPublishHiidoInfo{
    public static final String TAG = "VideoPublishHiidoInfo";

    public String scriptId;
    public String isHasBeauty; //是否选中美颜
    public String isHasDanmu; // 是否有送花动画,在一轮录制过程中，只要有过一次送花，就算送花事件
    public String tagsList; //视频标签编号，多个标签之间用"_"分割
    public String isHasOriginerSound; //是否选中原声
    public String musicType; //0-没有选中音乐；1-选中语音帮你跳推荐音乐；2-选中语音帮你跳本地音乐；3-选中短视频背景音乐
    public String backgroundMusicNum; //如果选中背景音乐的话，返回音乐的序号
    public String shareType; //0-未分享；1-熄屏分享（熄屏分享一次，算作1）；2-支付后分享成功
    public String has3SecondsDelay; // 是否3秒自拍
    public String cameraOrientation;
    public String hasFlash;// 是否有闪光灯,在一轮录制过程中，只要有过一次打开闪光灯的事件，就算打开闪光灯
    public String musicId; // 音乐id,只保存当前publish页面的音乐
    public String speedType;
    public String emotionValue; //情绪值
    public String coverSelect; //手机封面，0：截图、1：相册、2：动图
    public String face;
    public String specialEffect;
    public String musicClip; //音乐裁剪
    public String countDownPause;
    public String fingerMagic; // 手势操控闪颜色字段名：key26 value:0为默认，1为启用
    public String publishBtnLocation; //发布按钮位置，0-正常发布按钮，1-底部发布按钮

    /**
     * pushEffectFilter appends to the end, popEffectFilter removes the newest key, and toEffectKey
     * consumes from the oldest.
     */
    public LinkedList<String> mEffectFilters = new LinkedList();

    public VideoPublishHiidoInfo() {
        this.musicClip = "0";
        this.countDownPause = "0";
        this.fingerMagic = "0";
        this.publishBtnLocation = "0";
        // reset runs last, so its defaults decide the starting state, including an empty effect
        // list.
        reset();
    }

    public void pushEffectFilter(String key) {
        // Null or empty keys are dropped; repeated keys are kept here and only collapsed in
        // toEffectKey.
        if (!StringUtils.isEmpty(key)) {
            mEffectFilters.add(key);
        }
    }

    public void popEffectFilter() {
        try {
            // An empty list makes this a no-op, so extra undos after everything was removed do
            // nothing.
            if (!mEffectFilters.isEmpty()) {
                mEffectFilters.removeLast();
            }
        } catch (Throwable th) {
            MLog.error(TAG, "popEffectFilter error : " + th.getMessage());
        }
    }

    public void cleanEffectFilter() {
        mEffectFilters.clear();
    }

    public String toEffectKey() {
        try {
            StringBuilder sb = new StringBuilder();
            // Each key is removed as it is read, which empties mEffectFilters and keeps keys in
            // order of first appearance.
            while (!mEffectFilters.isEmpty()) {
                String key = mEffectFilters.removeFirst();
                // The duplicate check compares whole "_"-separated keys in the text so far. For
                // example, keys "12", "1", "12" give "12_1".
                if (!("_" + sb.toString() + "_").contains("_" + key + "_")) {
                    // "_" goes only between keys, never at the start.
                    if (!StringUtils.isEmpty(sb.toString())) {
                        sb.append("_");
                    }
                    sb.append(key);
                }
            }
            // When no key was appended the result is "0" rather than "".
            return StringUtils.isEmpty(sb.toString()) ? "0" : sb.toString();
        } catch (Throwable th) {
            MLog.error(TAG, "toEffectKey ERROR : " + th.getMessage());
            // Keys removed before the error are lost, and "0" is returned.
            return "0";
        }
    }

    public void reset() {
        this.scriptId = "0";
        this.isHasBeauty = "0";
        this.isHasDanmu = "0";
        this.tagsList = "0";
        this.isHasOriginerSound = "1";
        this.musicType = "0";
        this.backgroundMusicNum = "0";
        this.shareType = "0";
        this.has3SecondsDelay = "0";
        this.cameraOrientation = "0";
        this.hasFlash = "0";
        this.musicId = "0";
        this.speedType = "";
        this.emotionValue = "0";
        this.coverSelect = "0";
        this.face = "0";
        this.specialEffect = "0";
        this.musicClip = "0";
        this.countDownPause = "0";
        // A reset drops any keys not yet consumed by toEffectKey.
        mEffectFilters.clear();
        this.fingerMagic = "0";
        this.publishBtnLocation = "0";
    }

    @Override
    public String toString() {
        // Prints mEffectFilters without draining it, unlike toEffectKey; musicClip and
        // countDownPause are omitted.
        return "VideoPublishHiidoInfo{" +
                "scriptId='" + scriptId + '\'' +
                "isHasBeauty='" + isHasBeauty + '\'' +
                ", isHasDanmu='" + isHasDanmu + '\'' +
                ", tagsList='" + tagsList + '\'' +
                ", isHasOriginerSound='" + isHasOriginerSound + '\'' +
                ", musicType='" + musicType + '\'' +
                ", backgroundMusicNum='" + backgroundMusicNum + '\'' +
                ", shareType='" + shareType + '\'' +
                ", has3SecondsDelay='" + has3SecondsDelay + '\'' +
                ", cameraOrientation='" + cameraOrientation + '\'' +
                ", hasFlash='" + hasFlash + '\'' +
                ", mEffectFilters='" + mEffectFilters + '\'' +
                ", musicId='" + musicId + '\'' +
                ", speedType='" + speedType + '\'' +
                ", emotionValue='" + emotionValue + '\'' +
                ", coverSelect='" + coverSelect + '\'' +
                ", face='" + face + '\'' +
                ", specialEffect='" + specialEffect + '\'' +
                ", fingerMagic='" + fingerMagic + '\'' +
                ", publishBtnLocation='" + publishBtnLocation + '\'' +
                '}';
    }

    public String getExtendJson() {
        // With default values the result is {"key26":"0","key27":"0"}; no other field is included.
        JsonObject json = new JsonObject();
        //闪颜色 打点
        json.addProperty("key26", fingerMagic);
        //发布按钮位置，0-正常发布按钮，1-底部发布按钮
        json.addProperty("key27", publishBtnLocation);
        return json.toString();
    }
}

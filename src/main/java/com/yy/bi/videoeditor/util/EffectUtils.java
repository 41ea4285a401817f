/*
 * Reads an effect template's JSON config from disk and pulls out single settings: version, music
 * list, video type and list, merged-video layout, filter sizes and permission flags. Every reader
 * goes through readJsonFile, which parses the whole file into one JSONObject, so each call rereads
 * the file. changeEffectDuration is the only method here that writes, rewriting the duration
 * fields and swapping the file in through a temp file. The apply methods copy string values from
 * AppConfig into SdkConfigManager, and the static loaded flags let the config-change callbacks in
 * this package run them once.
 */
package com.yy.bi.videoeditor.util;

import android.text.TextUtils;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.zalsaza.api.config.SdkConfigManager;
import com.zalsaza.toolbox.file.FileUtils;
import com.yy.bi.videoeditor.VELog;
import com.duowan.minivideo.localeditor.entity.MergedVideoConfig;
import com.duowan.minivideo.localeditor.entity.MusicEffectConfig;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.duowan.minivideo.localeditor.entity.VideoEffectConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

/**
 * 获取效果挂件信息。如 背景音乐、模板版本等。
 */
public class EffectUtils {

    private static final String TAG = "EffectUtils";

    /**
     * 获取挂件版本信息
     * @param effectConfigPath 配置jsong路径
     * @return 特效版本信息
     */
    public static String getEffectVersion(String effectConfigPath) {
        // A read or parse failure is logged and ends at the same default as a missing or empty
        // ofversion, so callers always get a non-null string.
        try {
            JSONObject jsonObject = readJsonFile(effectConfigPath);
            String version = jsonObject.optString("ofversion");
            if (TextUtils.isEmpty(version)) {
                version = "0.0.0.0";
            }
            return version;
        } catch (Exception e) {
            VELog.error(TAG, "getEffectVersion error effect_path=%s", null, effectConfigPath);
        }
        return "0.0.0.0";
    }

    /**
     * 获取挂件的音乐配置信息
     *
     * @param effectConfigPath 模板json路径
     * @return 返回音乐列表，没有则为空
     * @throws Exception 在找不到文件时抛出异常
     */
    public static List<MusicEffectConfig> getMusicConfigs(String effectConfigPath) throws Exception {
        // Unlike getEffectVersion, read and parse errors propagate to the caller.
        JSONObject jsonObject = readJsonFile(effectConfigPath);
        JSONObject musicConfigJson = jsonObject.optJSONObject("musicConfig");
        // Gives null, not an empty list, when musicConfig is absent, so callers must null-check.
        if (musicConfigJson == null) return null;
        JSONArray musicJsonArray = musicConfigJson.optJSONArray("musics");
        // A missing or empty musics array also gives null, while a non-empty array holding only
        // non-object entries gives an empty list.
        if (musicJsonArray == null || musicJsonArray.length() <= 0) return null;
        List<MusicEffectConfig> musicList = new ArrayList<>();
        for (int i = 0; i < musicJsonArray.length(); i++) {
            JSONObject musicJson = musicJsonArray.optJSONObject(i);
            if (musicJson == null) continue;
            MusicEffectConfig music = new MusicEffectConfig();
            // A missing name becomes an empty string and a missing beginTime becomes 0.
            music.name = musicJson.optString("name");
            music.beginTime = musicJson.optInt("beginTime", 0);
            musicList.add(music);
        }
        return musicList;
    }

    /**
     * 获取挂件的视频类型：转场、合并视频或者单视频列表
     *
     * @param effectConfigPath 模板json路径
     * @return 返回视频类型，没有则为 NO_FOUND
     * @throws Exception 在读取文件失败时抛出异常
     */
    public static VideoEditBean.VideoType getVideoType(String effectConfigPath) throws Exception {
        // A missing file returns NO_FOUND instead of throwing, but malformed JSON in an existing
        // file still throws from the parse below.
        if (!BitmapSaveUtil.isFileExist(effectConfigPath)) {
            return VideoEditBean.VideoType.NO_FOUND;
        }
        JSONObject jsonObject = readJsonFile(effectConfigPath);
        JSONObject videoConfigJson = jsonObject.optJSONObject("videoConfig");
        if (videoConfigJson == null) return VideoEditBean.VideoType.NO_FOUND;
        // An absent count reads as 0, which rules out VIDEO_LIST below.
        int count = videoConfigJson.optInt("count");
        JSONArray transArray = videoConfigJson.optJSONArray("transitions");
        JSONArray videoArray = videoConfigJson.optJSONArray("videos");
        JSONObject mergeObj = videoConfigJson.optJSONObject("mergedVideo");
        String mergeUrl = "";
        if (mergeObj != null) {
            mergeUrl = mergeObj.optString("url");
        }
        // Checks run in priority order: any transition gives TRANSITION_VIDEO even when a merged
        // URL or videos list is also present, a merged URL beats the list, and VIDEO_LIST needs
        // both count > 0 and a non-empty videos array, so count 0 with three videos gives
        // NO_FOUND.
        if (transArray != null && transArray.length() > 0) {
            return VideoEditBean.VideoType.TRANSITION_VIDEO;
        } else if (!mergeUrl.isEmpty() && mergeUrl.length() > 0) {
            return VideoEditBean.VideoType.MERGED_VIDEO;
        } else if (count > 0 && videoArray != null && videoArray.length() > 0) {
            return VideoEditBean.VideoType.VIDEO_LIST;
        }
        return VideoEditBean.VideoType.NO_FOUND;
    }


    /**
     * 判断该挂件是否需要定位权限，以便进行地图地址的获取。
     *
     * @param effectConfigPath 模板json路径
     * @return 是否需要定位权限。
     * @throws Exception 在找不到文件时抛出异常
     */
    public static Boolean needsLocationPermission(String effectConfigPath) throws Exception {
        JSONObject jsonObject = readJsonFile(effectConfigPath);
        // An absent key gives false; a missing or unparsable file throws.
        return jsonObject.optBoolean("requestLocationPermission",false);
    }


    /**
     * 获取挂件的视频列表
     *
     * @param effectConfigPath 模板json路径
     * @return 返回视频列表，没有则为空
     * @throws Exception 在读取文件失败时抛出异常
     */
    public static List<VideoEffectConfig> getVideoEffectConfigs(String effectConfigPath) throws Exception {
        // Same existence check as getVideoType, so a missing file gives null rather than an
        // exception.
        if (!BitmapSaveUtil.isFileExist(effectConfigPath)) {
            return null;
        }
        JSONObject jsonObject = readJsonFile(effectConfigPath);
        JSONObject videoConfigJson = jsonObject.optJSONObject("videoConfig");
        if (videoConfigJson == null) return null;
        JSONArray videoArray = videoConfigJson.optJSONArray("videos");
        // Only a non-empty videos array builds a list; non-object entries are skipped, missing
        // times default to 0 and audioEnable to false.
        if (videoArray != null && videoArray.length() > 0) {
            List<VideoEffectConfig> videoEffectConfigList = new ArrayList<>();
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject videoJson = videoArray.optJSONObject(i);
                if (videoJson == null) continue;
                VideoEffectConfig videoEffectConfig = new VideoEffectConfig();
                videoEffectConfig.videoPath = videoJson.optString("filePath");
                videoEffectConfig.startTime = videoJson.optLong("beginTime", 0);
                videoEffectConfig.endTime = videoJson.optLong("endTime", 0);
                videoEffectConfig.audioEnable = videoJson.optBoolean("audioEnable", false);
                if (videoEffectConfig.videoPath != null)
                    videoEffectConfigList.add(videoEffectConfig);
            }
            return videoEffectConfigList;
        }
        return null;
    }

    /**
     * 获取挂件的合并视频配置
     *
     * @param effectConfigPath 模板json路径
     * @return 返回合并视频配置，没有则为空
     * @throws Exception 在找不到文件时抛出异常
     */
    public static MergedVideoConfig getMergedVideoConfig(String effectConfigPath) throws Exception {
        // Returns null when videoConfig or its mergedVideo is absent. A rect without width or height
        // gets 2, and a missing x or y gets 0.
        JSONObject jsonObject = readJsonFile(effectConfigPath);
        JSONObject videoConfigJson = jsonObject.optJSONObject("videoConfig");
        if (videoConfigJson == null) return null;
        JSONObject mergedObject = videoConfigJson.optJSONObject("mergedVideo");
        if (mergedObject == null) return null;
        String mergedVideoUrl = mergedObject.optString("url");
        JSONObject configJson = mergedObject.optJSONObject("videoConfig");
        // An absent count reads as 0; count is copied as given and is not checked against the
        // number of rects.
        int count = configJson.optInt("count");
        JSONArray rectArray = configJson.optJSONArray("rect");
        MergedVideoConfig mergedVideoConfig = new MergedVideoConfig();
        mergedVideoConfig.videoPath = mergedObject.optString("url");
        mergedVideoConfig.videoConfig.count = count;
        // Rects are appended in array order and non-object entries are skipped, so the list can
        // hold fewer rects than count.
        for (int i = 0; i < rectArray.length(); i++) {
            JSONObject rect = rectArray.optJSONObject(i);
            if (rect == null) continue;
            MergedVideoConfig.VideoRect singleVideoRect = new MergedVideoConfig.VideoRect();
            singleVideoRect.x = rect.optDouble("x", 0);
            singleVideoRect.y = rect.optDouble("y", 0);
            // optInt truncates a fractional value, so a width of 1.5 is stored as 1, while x and y
            // keep their fractions.
            singleVideoRect.width = rect.optInt("width", 2);
            singleVideoRect.height = rect.optInt("height", 2);
            mergedVideoConfig.videoConfig.rect.add(singleVideoRect);
        }
        return mergedVideoConfig;
    }

    /**
     * 修改模板的时长：更新模板以及 filter_list 中每个 filter 的结束时间和持续时间，并写回原文件。
     *
     * @param effectConfigPath 模板json路径 ： 修改后会生效在这里。
     * @param duration 时长
     */
    public static void changeEffectDuration(String effectConfigPath, String mEffectPath, int duration) {
        // Any failure, including a failed write, is only logged, so callers get no signal of it.
        try {
            JSONObject jsonObject = readJsonFile(effectConfigPath);
            // put replaces the top-level duration, or adds it when absent.
            jsonObject.put("duration", duration);

            JSONArray jsonArray = jsonObject.optJSONArray("filter_list");
            // A missing filter_list skips the loop and non-object entries are left alone; every
            // other filter gets endTime and duration both set to the new total, so 5000 sets both
            // to 5000 in each filter.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    jsonObj.put("endTime", duration);
                    jsonObj.put("duration", duration);
                }
            }
            // The full text goes to a sibling .tmp file first, so the original is deleted only
            // after the new content is on disk; the rename then puts it at the original path,
            // where later readJsonFile calls see it.
            String tmpPath = effectConfigPath + ".tmp";
            FileUtils.writeStringToFile(tmpPath, jsonObject.toString());
            CommonFileUtils.deleteFile(effectConfigPath);
            new File(tmpPath).renameTo(new File(effectConfigPath));
        } catch (Exception e) {
            VELog.error(TAG, "change effect duration failure");
        }
    }

    /**
     * Collects one FilterSize per filter_list entry that has a paramf object, reading its Width
     * and Height (0 when missing) in list order; entries without paramf add nothing, so positions
     * need not match filter_list. Any failure, including an absent filter_list, is logged and
     * returns what was collected so far, possibly an empty list but never null.
     */
    public static List<FilterSize> getFilterSizes(String effectConfigPath) {
        List<FilterSize> sizes = new ArrayList<>();
        try {
            JSONObject jsonObject = readJsonFile(effectConfigPath);
            JSONArray jsonArray = jsonObject.optJSONArray("filter_list");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    JSONObject paramJson = jsonObj.optJSONObject("paramf");
                    if (paramJson != null) {
                        double width = paramJson.optDouble("Width", 0);
                        double height = paramJson.optDouble("Height", 0);
                        sizes.add(new FilterSize(width, height));
                    }
                }
            }
        } catch (Exception e) {
            VELog.error(TAG, "change effect duration failure");
        }
        return sizes;
    }

    /**
     * Whether the template asks for storage access to read the user's files; false when the key is
     * absent. A missing or unparsable file throws.
     */
    public static boolean needStoragePermission(String effectConfigPath) throws Exception {
        return readJsonFile(effectConfigPath).optBoolean("requestStoragePermission", false);
    }

    /** The head (top-level object) of an effect file, e.g. its "duration". */
    public static JSONObject readEffectHead(String effectPath) throws Exception {
        return readJsonFile(effectPath);
    }

    /**
     * Reads the file line by line with the platform default charset and joins the lines without
     * separators, which is harmless for JSON since line breaks between tokens are only whitespace.
     * A missing file or invalid JSON throws, and try-with-resources closes the reader either way.
     */
    public static JSONObject readJsonFile(String path) throws Exception {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader jsonReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)))) {
            String line;
            while ((line = jsonReader.readLine()) != null) {
                builder.append(line);
            }
            return new JSONObject(builder.toString());
        }
    }


    /**
     * An absent or empty stored value (default "") applies nothing; otherwise the whole stored
     * string, not the key, is handed to applyConfig.
     */
    public static void applyUploadTextureType() {
        String uploadTextueType = AppConfig.INSTANCE.getString(UPLOAD_TEXTURE_TYPE, "");
        if (!TextUtils.isEmpty(uploadTextueType)) {
            SdkConfigManager.getInstance().applyConfig(uploadTextueType);
        }
    }

    /**
     * Same pattern as applyUploadTextureType, for the value stored under USE_NATIVE_WINDOW.
     */
    public static void applyUseNativeWindow() {
        String prevUseNwStr = AppConfig.INSTANCE.getString(USE_NATIVE_WINDOW, "");
        if (!TextUtils.isEmpty(prevUseNwStr)) {
            SdkConfigManager.getInstance().applyConfig(prevUseNwStr);
        }
    }

    /**
     * Same pattern again, for the value stored under CHAIN_HW_DECODE.
     */
    public static void applyHardDecodeSetting() {
        String enableStr = AppConfig.INSTANCE.getString(CHAIN_HW_DECODE, "");
        if (!TextUtils.isEmpty(enableStr)) {
            SdkConfigManager.getInstance().applyConfig(enableStr);
        }
    }


    /**
     * AppConfig keys read by the three apply methods; each stored value is passed unchanged to
     * applyConfig.
     */
    private static final String UPLOAD_TEXTURE_TYPE = "upload_texture_type";// 通知ycloud
    private static final String USE_NATIVE_WINDOW = "use_nativewindow";
    private static final String CHAIN_HW_DECODE = "template_basevideoview_hard_decode_setting"; // 是否使用硬解码。

    /**
     * Package-private flags, each set to true by one config-change callback after its first run so
     * that callback acts only once.
     */
    static boolean textureTypeLoaded = false;
    static boolean nativeWindowLoaded = false;
    static boolean hardDecodeLoaded = false;

    /**
     * Holds one filter's paramf Width and Height as read by getFilterSizes.
     */
    public static class FilterSize {
        private double width;
        private double height;
        public FilterSize(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }
    }
}

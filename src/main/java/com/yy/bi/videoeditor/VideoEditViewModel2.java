/*
 * Holds the edit options and a VideoEditBean that the load methods fill from the template's
 * resource directory. setOptions must be called before the other methods, since nearly all of them
 * resolve paths through the options. loadMaterialConfig copies fonts, then reads the video list
 * from uiinfo.conf, then reads the extra flags, which depend on the video type set in the step
 * before. loadBgMusic separately turns the music settings into volume rates and a checked music
 * path. copyFonts, loadVideoInfo and loadExtendInfo print or log their failures instead of
 * throwing, so the bean can be left partly filled.
 */
package com.yy.bi.videoeditor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.bean.VideoInputBean;
import com.bi.utils.JsonUtil;
import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.duowan.minivideo.localeditor.entity.VideoEffectConfig;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.util.EffectUtils;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;
import com.yy.bi.videoeditor.util.Version;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频编辑界面 数据 ViewModel
 */
public class VideoEditViewModel2 extends AndroidViewModel {

    /**
     * The application context, used for string resources and the SDK version lookup.
     */
    private final Context context;
    private VideoEditOptions options;

    private VideoEditBean editBean = new VideoEditBean();

    public VideoEditViewModel2(@NonNull Application application) {
        super(application);
        this.context = application;
    }

    void setOptions(VideoEditOptions options) {
        this.options = options;
    }

    VideoEditOptions getOptions() {
        return options;
    }

    String resolvePath(String resName) {
        return options.getResAbsolutePath(resName);
    }

    /**
     * Compares the SDK version from OrangeFilterUtil with the version read from the single
     * videoEffect file, and equal versions count as supported; multiVideoEffect is not consulted.
     */
    boolean isFilterVersionSupported() {
        String fPath = options.getResAbsolutePath(options.videoInputBean.videoEffect);
        Version eVersion = new Version(EffectUtils.getEffectVersion(fPath));
        Version svVersion = new Version(OrangeFilterUtil.getSdkVersion(context));
        return svVersion.compareVersion(eVersion) >= 0;
    }

    /**
     * 拷贝字体文件
     */
    void copyFonts() {
        // For each input with both a font path and a font name, FileUtils2.copyFile is passed the
        // file from the font directory first and the resolved resource file second; inputs missing
        // either value are skipped.
        for (InputBean inputBean : options.inputBeanList) {
            if (!TextUtils.isEmpty(inputBean.fontPath) && !TextUtils.isEmpty(inputBean.fontName)) {
                File fontFile = new File(options.getResAbsolutePath(inputBean.fontPath));
                File targetFontFile = new File(options.getFontPath(inputBean.fontName));
                // A failed copy or a missing font file is only printed, so the loop continues with
                // the next input.
                if (targetFontFile.exists()) {
                    try {
                        FileUtils2.copyFile(targetFontFile, fontFile);
                    } catch (IOException e1) {
                        VideoEditException ex = new VideoEditException(context.getString(R.string.video_ex_copy_font_fail), e1);
                        ex.printStackTrace();
                    }
                } else {
                    VideoEditException ex = new VideoEditException(context.getString(R.string.video_ex_copy_font_error_no_find),
                            "copy font file failed:" + targetFontFile + " is not exist.");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads optional flags from uiinfo.conf into editBean, and a missing file leaves the bean
     * untouched. Any exception is logged, which can leave later keys unread after earlier ones
     * were applied.
     */
    void loadExtendInfo() {
        try {
            String configFilePath = options.getResAbsolutePath("uiinfo.conf");
            if (configFilePath == null) {
                return;
            }
            File file = new File(configFilePath);
            if (!file.exists()) {
                return;
            }

            JSONObject json = EffectUtils.readJsonFile(configFilePath);

            // The three lists are cleared so that a repeat load does not append to the previous
            // entries; scalar flags are overwritten only when their key is present.
            editBean.faceDetectFiles.clear();
            editBean.multiMapping.clear();
            editBean.randomFilterParams.clear();

            if (json.has("needModeling")) {
                editBean.needModeling = json.getBoolean("needModeling");
            }

            // Mapping entries are read only when both keys exist; missing fields inside an entry
            // fall back to the optInt and optString defaults.
            if (json.has("useEffectMapping") && json.has("multiMapping")) {
                editBean.useEffectMapping = json.getBoolean("useEffectMapping");
                JSONArray mm = json.getJSONArray("multiMapping");
                for (int i = 0; i < mm.length(); i++) {
                    JSONObject jo = mm.optJSONObject(i);
                    VideoEditBean.MultiMappingModel model = new VideoEditBean.MultiMappingModel();
                    model.imageCount = jo.optInt("imageCount");
                    model.videoCount = jo.optInt("videoCount");
                    model.effectPath = jo.optString("effectPath");

                    editBean.multiMapping.add(model);

                }

            }

            if (json.has("needFrequency")) {
                editBean.needFrequency = json.getBoolean("needFrequency");
            }

            if (json.has("faceDetectFile")) {
                editBean.faceDetectFile = json.getString("faceDetectFile");
            }

            if (json.has("faceDetectFiles")) {
                JSONArray files = json.getJSONArray("faceDetectFiles");
                for (int i = 0; i < files.length(); i++) {
                    editBean.faceDetectFiles.add(files.optString(i));
                }
            }

            // The single randomFilterParam is added first, then each entry of the
            // randomFilterParams array, so both forms can contribute.
            if (json.has("randomFilterParam")) {
                editBean.randomFilterParams.add(json.getString("randomFilterParam"));
            }
            if (json.has("randomFilterParams")) {
                JSONArray params = json.getJSONArray("randomFilterParams");
                for (int i = 0; i < params.length(); i++) {
                    editBean.randomFilterParams.add(params.getString(i));
                }
            }

            // Video Config
            String videoConfigStr = json.optString("videoConfig");
            // A null result is replaced by a new VideoTransitionBean so that the videos check
            // below has an object to read.
            editBean.videoConfig = JsonUtil.fromJson(videoConfigStr, VideoTransitionBean.class);
            if (editBean.videoConfig == null) {
                editBean.videoConfig = new VideoTransitionBean();
            }
            // For transition videos, the first configured video becomes the source path. This
            // reads videoPlayInfo.type, which loadVideoInfo sets, so it must run after
            // loadVideoInfo.
            if (editBean.videoConfig.videos.size() > 0 && editBean.videoPlayInfo.type == VideoEditBean.VideoType.TRANSITION_VIDEO) {
                editBean.srcVideoPath = options.getResAbsolutePath(editBean.videoConfig.videos.get(0).filePath);
            }

        } catch (Exception ex) {
            VELog.error("VideoEditFragment", "initExtendInfo Failed!", ex);
        }
    }

    /**
     * Fills videoPlayInfo from uiinfo.conf: the video type, the merged video config when the type
     * is merged, and the extra effect videos with absolute paths. It returns early, leaving the
     * previous play info unchanged, when the config path is null or the file does not exist.
     */
    void loadVideoInfo() {
        VELog.info("VideoEditFragment", "initVideoInfo Options:" + options.toString());
        String configFilePath = options.getResAbsolutePath("uiinfo.conf");
        if (configFilePath == null || !new File(configFilePath).exists()) {
            VELog.error("VideoEditFragment", "initVideoInfo filepath not exists");
            return;
        }
        try {
            editBean.videoPlayInfo.clear();
            editBean.videoPlayInfo.videoList.clear();
            // Also pushes the config's debug flags and the lower effect option into the debug
            // screen's static state.
            VideoPreviewDebugFragment.loadDebugFlags(configFilePath);
            VideoPreviewDebugFragment.setLowerEffectOff(options.isLowerEffect);
            editBean.videoPlayInfo.type = EffectUtils.getVideoType(configFilePath);
            if (editBean.videoPlayInfo.type == VideoEditBean.VideoType.MERGED_VIDEO) {
                editBean.videoPlayInfo.mergedVideo = EffectUtils.getMergedVideoConfig(configFilePath);
            }

            List<VideoEffectConfig> configList = EffectUtils.getVideoEffectConfigs(configFilePath);
            if (configList != null && configList.size() > 0) {
                String videoPath = options.getResAbsolutePath(options.videoInputBean.videoPath);
                Iterator<VideoEffectConfig> it = configList.iterator();
                while (it.hasNext()) {
                    VideoEffectConfig config = it.next();
                    // Each config path is resolved in place. Entries that resolve to null, or to
                    // the source video path ignoring case, are removed so the source video is not
                    // listed twice; the two conditions cannot both hold for one entry.
                    config.videoPath = options.getResAbsolutePath(config.videoPath);
                    // 删除掉和原素材视频重复的视频。
                    if (config.videoPath != null && config.videoPath.equalsIgnoreCase(videoPath)) {
                        it.remove();
                    }
                    // 删除掉路径无法解析的视频。
                    if (config.videoPath == null) {
                        it.remove();
                    }

                }
                if (configList.size() > 0) {
                    editBean.videoPlayInfo.videoList.addAll(configList);
                }

            }
        } catch (Exception ex) {
            VELog.error("VideoEditFragment", "initVideoInfo Failed!", ex);
        }
    }

    /**
     * 加载背景音乐和原视频的声音比例调整结果
     */
    void loadBgMusic() {
        // The music path is reset first, so it stays null unless a path is given and the file
        // exists; each volume rate keeps its earlier value when its bean is absent.
        editBean.bgMusicPath = null;
        VideoInputBean.VideoMusicBean videoMusicBean = options.videoInputBean.videoMusic;
        if (videoMusicBean != null) {
            if (videoMusicBean.bgMusic != null) {
                // The volume is clamped to 0..100 and scaled to a rate, so 150 gives 1.0 and 40
                // gives 0.4.
                int percent = Math.max(0, Math.min(videoMusicBean.bgMusic.vol, 100));
                editBean.bgMusicVolRate = percent / 100.0f;
                if (!TextUtils.isEmpty(videoMusicBean.bgMusic.path)) {
                    String bmPath = options.getResAbsolutePath(videoMusicBean.bgMusic.path);
                    File bgMusicPath = new File(bmPath);
                    if (bgMusicPath.exists()) {
                        editBean.bgMusicPath = bmPath;
                    }
                }
            }
            if (videoMusicBean.originalMusic != null) {
                int percent = Math.max(0, Math.min(videoMusicBean.originalMusic.vol, 100));
                editBean.bgVideoVolRate = percent / 100.0f;
            }
        }
    }

    /**
     * Reads the template's configuration: its fonts, then the video info, then the extra flags
     * (which need the video type that the video info sets).
     */
    void loadMaterialConfig() {
        copyFonts();
        loadVideoInfo();
        loadExtendInfo();
    }

    /** Forgets the play length; the effect mapping sets it again. */
    void resetPlayState() {
        editBean.videoDuration = 0;
    }

    /**
     * Keeps the source video: playback and an input change set it just before or after this call,
     * and the export reads it.
     */
    void resetProcessState() {
    }

    VideoEditBean getEditBean() {
        return editBean;
    }

    /**
     * Returns the configured background volume as a rate when the file name of path occurs in the
     * configured music path past its first character, and 1.0 otherwise. The value is not clamped
     * here, so vol 150 gives 1.5; for example, music/a.mp3 contains a.mp3 at index 6.
     */
    float getBgMusicVolRate(String path) {
        String fName = new File(path).getName();
        VideoInputBean.BgMusicBean bgMusicBean = options.videoInputBean.videoMusic.bgMusic;
        if (bgMusicBean.path.indexOf(fName) > 0) {
            return bgMusicBean.vol / 100.0f;
        }
        return 1.0f;
    }

    /**
     * 判断视频素材文件是否被使用
     */
    boolean hasVideoNamed(String path) {
        // Matches by file name only and returns true for the first video input whose path contains
        // that name past its first character; for example, res/clip.mp4 matches media/clip.mp4,
        // where clip.mp4 is found at index 6.
        String fName = new File(path).getName();
        for (InputBean inputBean : options.inputBeanList) {
            if (inputBean.type.equals("video") && inputBean.path.indexOf(fName) > 0) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Shows four pairs of radio buttons that mirror static debug flags for player decoding, lower
 * effect, merged video and export decoding. The flags are static so that callers such as the view
 * model can set them while no screen exists. The live instance is stored in onViewCreated, cleared
 * in onDestroy, and refreshed whenever a setter or the loader runs. The setters, the loader and
 * the resume refresh do nothing in non-debuggable builds.
 */
package com.yy.bi.videoeditor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.util.EffectUtils;
import com.yy.mobile.config.BasicConfig;

import org.json.JSONObject;

import tv.athena.config.manager.AppConfig;

/**
 * 预览播放调试相关的逻辑
 */
public class VideoPreviewDebugFragment extends VEBaseFragment {
    /**
     * All four flags start true until a load or a setter changes them; each one drives a pair of
     * buttons, checking the first button when true and the second when false.
     */
    private static boolean playerFfmpegDecode = true;
    private static boolean lowerEffectOff = true;
    private static boolean mergedVideo = true;
    private static boolean exportSoftDecode = true;
    /**
     * Set once the view exists and cleared on destroy, so that refreshChecks skips the update
     * while no view is shown.
     */
    private static VideoPreviewDebugFragment instance;

    public RadioButton txt1Rb1;
    public RadioButton txt1Rb2;
    public RadioButton txt2Rb1;
    public RadioButton txt2Rb2;
    public RadioButton txt3Rb1;
    public RadioButton txt3Rb2;
    public RadioButton txt4Rb1;
    public RadioButton txt4Rb2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ve_video_preview_debug_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txt1Rb1 = (RadioButton)view.findViewById(R.id.txt1_rb1);
        txt1Rb2 = (RadioButton)view.findViewById(R.id.txt1_rb2);
        txt2Rb1 = (RadioButton)view.findViewById(R.id.txt2_rb1);
        txt2Rb2 = (RadioButton)view.findViewById(R.id.txt2_rb2);
        txt3Rb1 = (RadioButton)view.findViewById(R.id.txt3_rb1);
        txt3Rb2 = (RadioButton)view.findViewById(R.id.txt3_rb2);
        txt4Rb1 = (RadioButton)view.findViewById(R.id.txt4_rb1);
        txt4Rb2 = (RadioButton)view.findViewById(R.id.txt4_rb2);

        view.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In non-debuggable builds the buttons are not synced to the flags.
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }

        refreshChecks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * 读取 uiinfo.conf 文件获得当前编辑的对象是否为合成视频，并读取解码调试配置，之后设置单选项切换控件的状态.
     *
     * @param uiInfoFilePath : uiinfo.conf 文件路径.
     */
    public static void loadDebugFlags(String uiInfoFilePath) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            // The merged video flag comes from the config file's type; the two decoding flags come
            // from remote app config strings, and each key overwrites its flag only when present.
            mergedVideo = EffectUtils.getVideoType(uiInfoFilePath) == VideoEditBean.VideoType.MERGED_VIDEO;

            String basevideoDebugParam = AppConfig.INSTANCE.getString("template_basevideoview_hard_decode_setting", "");
            // A malformed setting string makes JSONObject throw, so the remaining flags and the
            // refresh are skipped through the catch.
            JSONObject basevideoDebug = new JSONObject(basevideoDebugParam);
            if (basevideoDebug.has("player-ffmpeg-dec")) {
                // A value of 1 makes the flag false, and any other value makes it true.
                playerFfmpegDecode = basevideoDebug.getInt("player-ffmpeg-dec") != 1;
            }

            String rs = AppConfig.INSTANCE.getString("media_recorder_settings", "");
            JSONObject config = new JSONObject(rs);
            if (config.has("export_swdecoder")) {
                // Soft decode stays on unless export_swdecoder is 1 and ffmpeg-export is 0: 1 and
                // 0 give false, 1 and 1 give true. ffmpeg-export is read only when
                // export_swdecoder is 1, and getInt throws into the catch if that key is absent.
                exportSoftDecode = config.getInt("export_swdecoder") != 1 ||
                        config.getInt("ffmpeg-export") != 0;
            }
            refreshChecks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setExportSoftDecode(boolean sw) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        try {
            exportSoftDecode = sw;
            refreshChecks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLowerEffectOff(boolean lowerEffect) {
        if (!BasicConfig.getInstance().isDebuggable()) {
            return;
        }
        // The flag is stored inverted, so lowerEffect true makes lowerEffectOff false.
        boolean off = !lowerEffect;
        try {
            lowerEffectOff = off;
            refreshChecks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新控件的状态
    public static void refreshChecks() {
        // Does nothing without a live view, and the catch keeps any failure while setting the
        // buttons from reaching callers.
        try {
            if (instance != null) {
                instance.txt1Rb1.setChecked(playerFfmpegDecode);
                instance.txt1Rb2.setChecked(!playerFfmpegDecode);
                instance.txt2Rb1.setChecked(lowerEffectOff);
                instance.txt2Rb2.setChecked(!lowerEffectOff);
                instance.txt3Rb1.setChecked(mergedVideo);
                instance.txt3Rb2.setChecked(!mergedVideo);
                instance.txt4Rb1.setChecked(exportSoftDecode);
                instance.txt4Rb2.setChecked(!exportSoftDecode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

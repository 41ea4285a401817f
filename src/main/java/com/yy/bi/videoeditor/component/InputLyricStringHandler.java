/*
 * Processing step that saves the lyric component's list as JSON over the template's lyric file,
 * then passes on. A write failure is only logged, so the chain always continues.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.JsonUtil;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.athena.klog.api.KLog;

public class InputLyricStringHandler extends ProcessStep {

    private Context context;
    private String resDir;

    public InputLyricStringHandler(Context context, String resDir) {
        this.context = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void handle(@NonNull InputComponent view, OnHandleListener listener) {
        handleLyric((InputLyricComponent) view, listener);
    }

    void handleLyric(@NonNull InputLyricComponent view, OnHandleListener listener) {
        InputBean inputBean = view.getInputBean();
        String lyricInput = view.getContent();

        String resAbsolutePath = VideoEditOptions.getResAbsolutePath(resDir, inputBean.path);

        // InputLyricComponent.getContent returns an empty string, never null, so this early exit
        // is not taken for that component.
        if (lyricInput == null) {
            KLog.info("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            passToNext(view, listener);
            return;
        }

        // getLyricList may read the lyric file again if nothing is cached yet.
        String json = JsonUtil.toJson(view.getLyricList());
        try {
            try (FileOutputStream lyricOutput = new FileOutputStream(new File(resAbsolutePath))) {
                // getBytes uses the platform default charset.
                lyricOutput.write(json.getBytes());
            }
        } catch (IOException e) {
            KLog.error("InputLyricStringHandler", "handleBySelf save json fail", e, new Object[0]);
        }
        passToNext(view, listener);
    }
}

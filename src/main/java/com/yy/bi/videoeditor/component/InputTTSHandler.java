/*
 * Processing step that turns a string field's text into a speech file for the template. It reads
 * the text from InputStringComponent. It skips synthesis when there is no output path, no text, or
 * an existing file named from a hash of the text and voice settings. Otherwise it synthesizes a
 * WAV asynchronously and copies it to bean.ttsPath under resDir. The next step runs only after
 * that copy succeeds, and every failure goes to listener.onError instead.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.CacheKeyUtils;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.TTSUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class InputTTSHandler extends ProcessStep {

    private Context appContext;
    private String resDir;


    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        handleTts((InputStringComponent) component, listener);
    }

    public InputTTSHandler(Context context, String resDir) {
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }


    /*
    语音合成处理
     */
    void handleTts(@NonNull InputStringComponent component, OnHandleListener listener) {
        InputBean bean = component.getInputBean();

        String text = component.getText();

        // 没有输入任何内容
        if (text == null) {
            // Null text skips synthesis but still continues the chain.
            Log.w("VideoEditorAPI", "InputTTSHandler 用户没输入内容");
            passToNext(component, listener);
            return;
        }

        // 不需要合成语音
        if (!needsTts(bean, text)) {
            // needsTts is false when ttsPath or the text is empty, or when a cached file for this
            // exact text and these voice settings already exists.
            passToNext(component, listener);
            return;
        }


        String outputPath = VideoEditOptions.getResAbsolutePath(resDir, bean.ttsPath);
        // Synthesis finishes through the callback. The chain continues only from onSuccess, after
        // the audio has been copied to outputPath, so nothing downstream runs before the file is
        // in place.
        TTSUtil.synthesizeToWav(text, bean.ttsVolume, bean.ttsPit, bean.ttsSpeed, new TTSUtil.ITTSListener() {
            @Override
            public void onSuccess(String ttsPath) {
                try {
                    FileUtils2.copyFile(new File(ttsPath), new File(outputPath));
                    passToNext(component, listener);
                } catch (IOException e) {
                    // The suffix "(1)" marks a copy I/O failure and "(2)" any other exception, so
                    // the two can be told apart in the same message.
                    listener.onError(component, new VideoEditException(
                            appContext.getString(R.string.video_ex_word_to_tts_fail) + "(1)", e));
                } catch (Exception e) {
                    listener.onError(component, new VideoEditException(
                            appContext.getString(R.string.video_ex_word_to_tts_fail) + "(2)", e));
                }
            }

            @Override
            public void onFail(String msg) {
                // The synthesizer's message is passed on with an empty detail string.
                listener.onError(component, new VideoEditException(
                        msg,
                        ""));
            }
        });
    }

    private boolean needsTts(InputBean bean, String text) {
        return !(TextUtils.isEmpty(bean.ttsPath) || TextUtils.isEmpty(text) || ttsFileExists(bean, text));
    }

    private boolean ttsFileExists(InputBean bean, String text) {
        // The cache check looks for the key-named ".wav" directly under resDir, which is a
        // separate path from outputPath.
        File ttsFile = new File(VideoEditOptions.getResAbsolutePath(resDir, buildTtsFileName(bean, text)));
        return ttsFile.exists();
    }

    /**
     * The key covers text, ttsPath, ttsName, ttsVolume, ttsPit and ttsSpeed; any change in these yields a
     * different file name.
     */
    private String buildTtsFileName(InputBean inputBean, String text) {
        String name = String.format(
                Locale.getDefault(),
                "content:%s, tts_path:%s,tts_name:%s,tts_volume:%d,tts_pit:%s,tts_speed:%d",
                text, inputBean.ttsPath, inputBean.ttsName, inputBean.ttsVolume, inputBean.ttsPit, inputBean.ttsSpeed);
        return CacheKeyUtils.toKey(name) + ".wav";
    }

}

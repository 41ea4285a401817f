/*
 * Writes the component's chosen music into the material directory as one step of the processing
 * chain. If musicPath is null it passes straight to the next step. When picked music is in effect,
 * it first rebuilds the lyric file, from the lyric text or as an empty "[]" array. It then copies
 * the audio at musicPath over the material's audio file at bean.path. For auto-segmenting inputs
 * it splits the full selected track by rhythm and writes the beat times before passing on. Copy
 * and analysis failures go to listener.onError and stop the chain.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.yy.app.audioanalyzer.AudioAnalyzer;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.OrangeFilterUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

public class InputMusicHandler extends ProcessStep {

    private static final String TAG = "InputMusicHandler";

    private Context appContext;
    private String baseDir;

    public InputMusicHandler(final Context appContext, String baseDir) {
        // Holding only the application context keeps this step from retaining an Activity.
        this.appContext = appContext.getApplicationContext();
        this.baseDir = baseDir;
    }

    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        // Any component that is not an InputMusicComponent throws ClassCastException here.
        processMusic((InputMusicComponent) component, listener);
    }

    void processMusic(InputMusicComponent component, OnHandleListener listener) {
        final InputBean bean = component.getInputBean();
        final String musicPath = component.getMusicPath();
        //没有音乐路径时直接交给下一步
        if(musicPath == null) {
            passToNext(component, listener);
            return;
        }
        final String path = VideoEditOptions.getResAbsolutePath(baseDir, bean.path);
        final File mm = new File(path);
        //复制歌词，如果没有歌词，则需要清空之前的歌词
        if(component.hasMusic()){
            String lyric = component.getLyricText();
            // The lyric text is treated as the path of a downloaded lyric file.
            if(!TextUtils.isEmpty(lyric)) {
                FileOutputStream outputStream = null;
                try {
                    MusicBean musicBean = component.getMusicBean();
                    //把歌词复制到素材的目录下使用
                    File targetLyricFile = new File(bean.getMusicLyric(baseDir));
                    //选择了音乐并且下载了歌词文件
                    File lyricFile = new File(lyric);
                    // Opening the stream creates or truncates the target, so the existence check
                    // below in effect depends only on the downloaded lyric file.
                    outputStream = new FileOutputStream(targetLyricFile);
                    if(lyricFile.exists() && targetLyricFile.exists()) {
                        /**
                         * 歌词截取需要传入clipStartTime
                         */
                        int clipStartTime = 0;
                        if(musicBean != null) {
                            clipStartTime = musicBean.clipStartTime;
                        }
                        outputStream.write(OrangeFilterUtil.convertLyric(lyricFile.getPath(),clipStartTime, bean.auto_wrap_length).getBytes());
                    } else {
                        //否则写入空数组
                        outputStream.write("[]".getBytes());
                    }
                    outputStream.flush();
                    outputStream.close();
                }  catch (IOException e) {
                    KLog.error(TAG, "copy lyric fail", e);
                } finally {
                    CommonFileUtils.closeQuietly(outputStream);
                }
            } else {//需要清空歌词
                // Only an existing lyric file is emptied; none is created here.
                File targetLyricFile = new File(bean.getMusicLyric(baseDir));
                if(targetLyricFile.exists()) {
                    try (FileOutputStream outputStream = new FileOutputStream(targetLyricFile)) {
                        //把歌词清空
                        outputStream.write("[]".getBytes());
                        outputStream.flush();
                    }  catch (IOException e) {
                        KLog.error(TAG, "copy lyric fail", e);
                    }
                }
            }
        }

        CommonFileUtils.prepareFile(mm);
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(mm);
            // The chosen audio overwrites the material's file at bean.path; the component's backup
            // copy is what lets the default be restored.
            fis = new FileInputStream(musicPath);
            FileUtils2.copyStream(fis, fos);
        } catch (FileNotFoundException e) {
            // The suffixes (1), (2) and (3) tell apart a missing file, an I/O error and any other
            // failure in the same message.
            listener.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(1)", e));
            return;
        } catch (IOException e) {
            listener.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(2)", e));
            return;
        } catch (Exception e) {
            listener.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_music_error) + "(3)", e));
            return;
        } finally {
            CommonFileUtils.closeQuietly(fos);
            CommonFileUtils.closeQuietly(fis);
        }
        //autoSegmenting
        if (bean.autoSegmenting) {
            String segmentFilePath = bean.getMusicSegmentFilePath(baseDir);
            //获取选择的原声音乐音乐的地址
            String selectedMusicPath = component.getSelectedMusicPath();
            AudioAnalyzer.Companion.divideByRhythm(
                selectedMusicPath,
                new AudioAnalyzer.DivideAudioByRhythmListener() {
                    @Override
                    public void onSuccess(@NotNull ArrayList<Float> result) {
                        // Writes {"segments":[...]} holding the analyzer's float values to the
                        // segment file, then continues the chain.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("segments", new JSONArray(result));
                            writeSegments(jsonObject,segmentFilePath);
                            passToNext(component, listener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String error) {
                        KLog.e(TAG, "divideAudioByRhythm fail", error);
                        // The analyzer's error text becomes both the exception message and its
                        // cause, ending the chain.
                        listener.onError(component, new VideoEditException(error, new Exception(error)));
                    }
                });


        } else {
            passToNext(component, listener);
        }
    }

    /**
     * Overwrites the whole file; write errors are only printed, and the caller continues the chain
     * anyway.
     */
    private void writeSegments(JSONObject jsonObject, String requestString) {
        File myFile = new File(requestString);
        String jsonStr = jsonObject.toString();

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(myFile))) {
            writer.write(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Processing step that writes a string field's text into the template's JSON resource and then
 * hands the component on. The text from InputStringComponent.getText is wrapped for multiline
 * fields. It then replaces the values at the JSON paths listed in bean.keys inside the file at
 * bean.path under resDir, and the file is rewritten in place. A read or replace failure reports
 * through listener.onError and stops the chain. Otherwise passToNext runs, which reaches speech
 * synthesis when setTtsHandler was called.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.TextWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.JsonPathReplacer;

import java.util.List;

public class InputStringHandler extends ProcessStep {

    private Context appContext;
    private String resDir;

    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        handleText((InputStringComponent) component, listener);
    }

    public InputStringHandler(Context context, String resDir) {
        // Only the application context is kept, so the step does not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.resDir = resDir;
    }

    /** The text's speech is synthesized after it is written: the TTS step runs next. */
    public void setTtsHandler(InputTTSHandler ttsHandler) {
        setNext(ttsHandler);
    }

    /*
    字符串处理
     */
    void handleText(@NonNull InputStringComponent component, OnHandleListener listener) {
        InputBean bean = component.getInputBean();

        String text = component.getText();
        String fn = VideoEditOptions.getResAbsolutePath(resDir, bean.path);
        // 没有输入任何内容
        if (text == null) {
            // Null text skips the write but still continues the chain. An empty string, by
            // contrast, is written.
            VELog.warn("VideoEditorAPI", "InputStringHandler 用户没输入内容");
            passToNext(component, listener);
            return;
        }

        // 这里需要自动换行
        if (bean.multiline == 1 && bean.auto_wrap_length > 0 && text.length() > bean.auto_wrap_length) {
            // 需要自动换行, 进入业务方处理
            int wrapLength = bean.auto_wrap_length;
            // Wrapping happens before the write, so the JSON receives the wrapped text.
            text = TextWrapper.TextWrapHelper.wrapText(text, wrapLength);
        }

        // Without keys the resource file is left untouched.
        if (bean.keys != null && bean.keys.size() > 0) {
            String jsonAllRes = FileUtils2.readFile(fn);
            if (jsonAllRes == null) {
                listener.onError(component, new VideoEditException(
                        String.format(appContext.getString(R.string.video_ex_read_file_error), fn),
                        "InputStringHandler Can not read file." + fn
                ));
                return;
            }
            try {
                Gson mGson = new Gson();
                JsonParser parser = new JsonParser();
                // The keys are serialized by Gson and parsed back to obtain a JsonArray of paths
                // for JsonPathReplacer.
                JsonElement obj = parser.parse(mGson.toJson(bean.keys, List.class));
                JsonArray path = obj.getAsJsonArray();
                JsonElement result = JsonPathReplacer.replaceJsonValues(text, parser.parse(jsonAllRes), path);
                // The whole modified tree is serialized and overwrites the same file.
                FileUtils2.writeFile(fn, mGson.toJson(result));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onError(component, new VideoEditException(
                        appContext.getString(R.string.video_ex_replace_word_fail), e));
                return;
            }
        }

        passToNext(component, listener);
    }
}

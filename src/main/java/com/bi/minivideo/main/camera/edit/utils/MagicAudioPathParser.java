/*
 * Reads a JSON effect config from disk and turns the music file names listed under the first
 * filter's ext_data into paths next to the config file. It returns null when the path is null or
 * missing, when parsing fails, when musicFiles is absent, or when fewer than three entries are
 * listed.
 */
package com.bi.minivideo.main.camera.edit.utils;

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagicAudioPathParser {


    /**
     * 根据给定的魔法映像配置文件解析出所含有的音频数据路径
     *
     * @param effectJsonPath 魔法映像配置文件路径
     * @return 音频数据路径数组
     */
    public static String[] parseMagicAudioPaths(String effectJsonPath) {
        if (effectJsonPath == null) {
            return null;
        }
        File configFile = new File(effectJsonPath);
        if (!configFile.exists())
            return null;

        try {
            FileInputStream jsonFileInput = new FileInputStream(effectJsonPath);
            String json;
            // The buffer is sized from available() and filled with one read. The bytes are then
            // decoded as UTF-8 before JSON parsing.
            byte[] buffer = new byte[jsonFileInput.available()];
            jsonFileInput.read(buffer);
            jsonFileInput.close();
            json = new String(buffer, "UTF-8");

            JSONObject jsonObject = new JSONObject(json);
            JSONArray ja_filter_list;
            // If filter_list is missing or is not an array, getJSONArray throws JSONException,
            // which is caught below and ends in null.
            ja_filter_list = jsonObject.getJSONArray("filter_list");
            if (ja_filter_list != null) {
                // Only the first filter entry is consulted. An empty filter_list throws here and
                // also ends in null.
                JSONObject filter_data_obj = ja_filter_list.getJSONObject(0);
                JSONObject ext_data_obj = filter_data_obj.getJSONObject("ext_data");
                if (ext_data_obj != null) {
                    if (!ext_data_obj.has("musicFiles"))
                        return null;

                    JSONArray ja_music_files = ext_data_obj.getJSONArray("musicFiles");
                    if (ja_music_files != null) {
                        List<String> musicPaths = new ArrayList<>();
                        for (int i = 0; i < ja_music_files.length(); i++) {
                            // Names resolve against the config file's directory. For example,
                            // config /a/b/effect.json and entry "m1.mp3" give /a/b/m1.mp3.
                            File musicPathFile = new File(configFile.getParent() + "/" + ja_music_files.getString(i));
                            // A missing or non-file entry is kept as an empty string so each
                            // position still matches its index in musicFiles.
                            if (musicPathFile.exists() && musicPathFile.isFile())
                                musicPaths.add(musicPathFile.getPath());
                            else
                                musicPaths.add("");
                        }
                        // The count includes empty placeholders. Three names with one missing
                        // still return a 3-element array, while two names return null.
                        if (musicPaths.size() > 2) {//只返回含有超过两个音频的魔法映像音频路径
                            return musicPaths.toArray(new String[musicPaths.size()]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // IO failures are only printed, and the method falls through to return null.
            e.printStackTrace();
        } catch (JSONException e) {
            MLog.error("EffectPreHandleUtils", "getMagicAudioPaths effect_path=" + effectJsonPath);
            e.printStackTrace();
        }
        return null;
    }
}

package com.yy.bi.videoeditor.util;

import android.content.Context;

import com.bi.utils.TextWrapper;
import com.orangefilter.OrangeFilter;
import com.yy.bi.videoeditor.VELog;
import com.yy.bi.videoeditor.lrc.LyricInfo;
import com.yy.bi.videoeditor.lrc.LyricParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers for the parameters handed to OrangeFilter effects.
 */
public class OrangeFilterUtil {

    /**
     * The lyric file's rows as the effects read them: a JSON array of {start, finish, text} in ms
     * from clipStartTime (the start of the clipped music), rows that end before it left out, each
     * text wrapped at wrapLength characters (when above 0).
     */
    public static String convertLyric(String lyricPath, int clipStartTime, int wrapLength) {
        JSONArray rows = new JSONArray();
        try {
            LyricInfo info = LyricParser.INSTANCE.parseLyric(lyricPath);
            for (LyricInfo.LyricRow row : info.getLyricList()) {
                long finish = row.getEnd() - clipStartTime;
                if (finish <= 0) {
                    continue;
                }
                String text = row.getLyric();
                if (wrapLength > 0 && text.length() > wrapLength) {
                    text = TextWrapper.TextWrapHelper.wrapText(text, wrapLength);
                }
                JSONObject json = new JSONObject();
                json.put("start", Math.max(0, row.getStart() - clipStartTime));
                json.put("finish", finish);
                json.put("text", text);
                rows.put(json);
            }
        } catch (Exception e) {
            VELog.errorWithCause("OrangeFilterUtil", e, "convertLyric %s", lyricPath);
        }
        return rows.toString();
    }

    /** The version of the effect engine that renders the templates. */
    public static String getSdkVersion(Context context) {
        return OrangeFilter.getVersion();
    }

    /**
     * The JSON object origin (an empty object when origin is empty or no object) with each key set
     * to the value at the same index; keys without a value are left out.
     */
    public static String replaceKeyValues(String origin, List<String> keys, List<String> values) {
        JSONObject json;
        try {
            json = origin == null || origin.isEmpty() ? new JSONObject() : new JSONObject(origin);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        int count = Math.min(keys == null ? 0 : keys.size(), values == null ? 0 : values.size());
        for (int i = 0; i < count; i++) {
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                VELog.errorWithCause("OrangeFilterUtil", e, "replaceKeyValues %s", keys.get(i));
            }
        }
        return json.toString();
    }
}

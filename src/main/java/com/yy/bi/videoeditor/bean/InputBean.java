/*
 * Gson-mapped description of one editable input in a template: a kind from the TYPE_ strings, an
 * optional string subtype from the ST_ strings, length and size limits, asset paths,
 * text-to-speech settings, and nested lists of Key and Dropdown. Gson builds the object through
 * the implicit no-argument constructor, so any key missing from the JSON keeps its field
 * initializer: null or 0 for most fields, and the explicit defaults for multiline, autoWraoLength,
 * aspectRatioType and the tts_ values.
 */
package com.yy.bi.videoeditor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InputBean implements Serializable {

    public static final String TYPE_STRING = "string";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_EFFECT = "effect";

    public static final String ST_CHINESE = "chinese";
    public static final String ST_ENGLISH = "english";
    public static final String ST_REGULAR = "regular";
    public static final String ST_TIME = "time";
    public static final String ST_DATE = "date";
    public static final String ST_NUMBER = "number";

    /**
     * multiline is compared against these two values; when the key is absent it starts as
     * MULTILINE_OFF.
     */
    public static final int MULTILINE_OFF = 0;
    public static final int MULTILINE_ON = 1;

    @SerializedName("type")
    public String type;
    @SerializedName("string_type")
    public String string_type;
    //多行文本
    @SerializedName("multiline")
    public int multiline = MULTILINE_OFF;

    //自动换行长度
    @SerializedName("auto_wrap_length")
    public int autoWraoLength = -1;

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("ignore_valid")
    public boolean ignore_valid;
    @SerializedName("tips")
    public String tips;
    @SerializedName("max_length")
    public int max_length;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    /**
     * Becomes 3 when the JSON has no aspectRatioType key.
     */
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;
    @SerializedName("path")
    public String path;
    @SerializedName("uiinfo_path")
    public String uiinfo_path;
    @SerializedName("tts_path")
    public String tts_path;
    @SerializedName("font_path")
    public String font_path;
    @SerializedName("tts_name")
    public String tts_name;
    @SerializedName("font_name")
    public String font_name;
    @SerializedName("mask")
    public String mask;
    @SerializedName("keys")
    public List<Key> keys;
    @SerializedName("dropdown")
    public List<Dropdown> dropdown;
    /**
     * The three tts_ values start at -1, so an absent setting can be told apart from an explicit 0
     * in the JSON.
     */
    @SerializedName("tts_volume")
    public int tts_volume = -1;
    @SerializedName("tts_speed")
    public int tts_speed = -1;
    @SerializedName("tts_pit")
    public int tts_pit = -1;

    /**
     * Maps one key string to its replacement value over a start and end index pair, all read as
     * given from JSON.
     */
    public static class Key implements Serializable {
        @SerializedName("key")
        public String key;
        @SerializedName("replace_value")
        public String replace_value;
        @SerializedName("start_index")
        public int start_index;
        @SerializedName("end_index")
        public int end_index;
    }

    /**
     * One option in the dropdown list, each carrying its own asset paths; randomTextFromFile is
     * left null when its key is missing.
     */
    public static class Dropdown implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("path")
        public String path;
        @SerializedName("uiinfo_path")
        public String uiinfo_path;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;

        @SerializedName("video_path")
        public String video_path;
    }
}

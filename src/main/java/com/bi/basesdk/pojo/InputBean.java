/*
 * Describes one template input as read from JSON through Gson: its type, source paths, text and
 * TTS settings, and layout and image options. Nested types hold text key replacements, image
 * effects, dropdown choices and camera recording settings. getMultiPath turns the legacy
 * multi_path string list into InputMultiBean entries and keeps them in multiPath. pathExtension
 * derives and caches the file extension of path. clone gives a shallow copy.
 */
package com.bi.basesdk.pojo;

import com.google.gson.annotations.SerializedName;
import com.dralavo.commonutil.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InputBean implements Serializable, Cloneable {

    // 字符串替换
    public static class Key implements Serializable {

        @SerializedName("key")
        public String key;

        @SerializedName("start_index")
        public int startIndex;

        @SerializedName("end_index")
        public int endIndex;

        @SerializedName("replace_value")
        public String replaceValue;
    }

    // 滤镜美化
    public static class ImageEffect implements Serializable {

        @SerializedName("image_path")
        public String imagePath; // 输入图片路径

        @SerializedName("background_path")
        public String backgroundPath;

        @SerializedName("effect_path")
        public String effectPath;

        @SerializedName("locus_keyframe")
        public String locusKeyframe;
    }


    public static class Dropdown implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("path")
        public String path;

        @SerializedName("video_path")
        public String videoPath;

        @SerializedName("uiinfo_path")
        public String uiinfoPath;

        @SerializedName("random_text_from_file")
        public String randomTextFromFile = null;
    }

    /**
     * Recording settings for one camera input; created through the implicit no-arg constructor, so
     * keys absent from JSON keep the field initializers, such as speed 1, front camera on and no
     * countdown.
     */
    public static class CameraInfo implements Serializable {

        public final static String NORMAL_EFFECT = "NORMAL_EFFECT";

        // 视频录制，设置视频输出尺寸的宽度
        @SerializedName("output_width")
        public int output_width;

        // 视频录制，设置视频输出尺寸的高度
        @SerializedName("output_height")
        public int output_height;

        // 录制视频或者gif的时候设置是否需要alpha通道
        @SerializedName("need_alpha")
        public boolean need_alpha;

        // 视频录制,预览的时候横边的空隙
        // Preview的 左 右 边距
        @SerializedName("preview_padding")
        public int preview_padding;

        // 视频录制完成后输出的视频绝对路径或目录
        @SerializedName("output_path")
        public String output_path;

        // 视频录制的时候播放的背景音乐
        @SerializedName("background_music")
        public String background_music;

        // 视频录制，默认值为1.0
        //
        // 0.5 code 0.5x speed
        @SerializedName("speed")
        public float speed = 1f;

        // 视频录制特效路径
        @SerializedName("effect_path")
        public String effect_path;

        // 视频录制，默认前置
        @SerializedName("front_camera")
        public boolean front_camera = true;

        // 视频录制，默认可以翻转前后摄像头
        @SerializedName("switch_camera")
        public boolean switch_camera = true;

        // 视频录制，开启阴影效果
        @SerializedName("enable_shadow")
        public boolean enable_shadow = true;

        // 倒计秒数
        @SerializedName("count_down")
        public int count_down = 0;

        // 录制最大时长
        @SerializedName("record_duration")
        public int record_duration = 0;

        /**
         * Decides by suffix alone: "out/a.mp4" or "a.gif" gives true, while a directory path or
         * null gives false.
         */
        public boolean isTakeVideo() {
            return output_path != null && (output_path.endsWith("mp4") || output_path.endsWith("gif"));
        }
    }

    public static final String TYPE_IMAGE = "image";

    /**
     * 这个方法返回的List<InputMultiBean>
     * 与multi_path意义完全相同
     * 只是把multi_path的list(string)转成了List<InputMultiBean>
     */
    public List<InputMultiBean> getMultiPath() {
        // Converts only while multiPath is empty, so the first call fills it from the legacy list
        // and later calls return the same list; with both lists empty, each call returns the empty
        // list.
        if (multiPath.size() <= 0 && oldMultiPath.size() >= 0) {
            for (String s : oldMultiPath) {
                // Legacy strings carry no size or options, so each entry gets width and height 0,
                // no scale fit, an empty mask, max length 0 and aspect ratio type 3.
                multiPath.add(new InputMultiBean(s, 0, 0, false, "", 0, 3));
            }
        }
        return multiPath;
    }

    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_LYRIC_STRING = "lyric";
    public static final String TYPE_OPEN_CAMERA = "open_camera";
    public static final String TYPE_MULTI_IMAGE = "multi_image";
    public static final String TYPE_MULTI_VIDEO = "multi_video";
    public static final String TYPE_EFFECT = "effect";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_SMART_VIDEO = "smart_video";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_RESOURCE = "resource";
    public static final String TYPE_CAMERA = "camera";
    public static final String TYPE_HEAD_SEGMENT_IMAGE = "headsegmentimage";
    public static final String TYPE_SEGMENT_IMAGE = "segmentimage";

    public static final String ST_REGULAR = "regular";
    public static final String ST_CHINESE = "chinese";
    public static final String ST_ENGLISH = "english";
    public static final String ST_NUMBER = "number";
    public static final String ST_DATE = "date";
    public static final String ST_TIME = "time";

    public static final int MULTILINE_OFF = 0;// 默认只支持单行
    public static final int MULTILINE_ON = 1; // 支持多行

    @SerializedName("id")
    public String id = "";

    @SerializedName("multi_dir")
    public String multiDir = "";

    @SerializedName("type")
    public String type = "";

    @SerializedName("auto_segmenting")
    public boolean autoSegmenting = false;

    @SerializedName("segments")
    public String segmentRelativePath;

    @SerializedName("font_path")
    public String fontPath;

    /**
     * Empty by default, in which case pathExtension returns null and the music helpers add only
     * their suffix to rootPath.
     */
    @SerializedName("path")
    public String path = "";

    /**
     * Legacy list of plain path strings under multi_path; within this class it is read only by
     * getMultiPath.
     */
    @SerializedName("multi_path")
    private List<String> oldMultiPath = new ArrayList<>();

    /**
     * Filled from oldMultiPath by getMultiPath while it is empty; because it is public, anything
     * added to it directly stops that conversion.
     */
    public List<InputMultiBean> multiPath = new ArrayList<>();

    @SerializedName("min_path_count")
    public int minPathCount = 1;

    @SerializedName("uiinfo_path")
    public String uiinfoPath = "";

    @SerializedName("tts_name")
    public String ttsName;

    @SerializedName("tts_path")
    public String ttsPath;

    @SerializedName("font_name")
    public String fontName;

    @SerializedName("tts_volume")
    public int ttsVolume = -1;

    @SerializedName("tts_speed")
    public int ttsSpeed = -1;

    @SerializedName("tts_pit")
    public int ttsPit = -1;

    // 字符串模板最大长度
    @SerializedName("max_length")
    public int maxLength = 0;

    // 字符串模板文件
    @SerializedName("random_text_from_file")
    public String randomTextFromFile = null;

    @SerializedName("title")
    public String title = "";

    @SerializedName("tips")
    public String tips = "";

    @SerializedName("width")
    public int width = 0;

    @SerializedName("height")
    public int height = 0;

    // 是否忽略校验
    @SerializedName("ignore_valid")
    public boolean ignoreValid = false;

    // 字符串的输入类型
    //
    // regular：字符和字母的组合，有些字母不可输入，比如 emoji
    // chinese：只能输入中文
    // english：只能输入英文
    // number：只能输入数字
    // date：只能输入日期
    // time：能输入时间
    @SerializedName("string_type")
    public String stringType = TYPE_STRING;

    @SerializedName("group")
    public String group;

    @SerializedName("keys")
    public List<Key> keys;

    @SerializedName("dropdown")
    public List<Dropdown> dropdown;

    // 截图类型，输入图片的宽/高
    @SerializedName("aspectRatioType")
    public int aspectRatioType = 3;

    // 是否是多行文本
    //
    // 取值范围：0 ~ 1
    // 默认为 0，表示整个文本为单行
    // 为1时，表示整个文本可以分成多行，比如字幕等
    @SerializedName("multiline")
    public int multiline = MULTILINE_OFF;

    // 多行文本的，每行文本极限长度, 默认-1，表示不受限制
    @SerializedName("auto_wrap_length")
    public int auto_wrap_length = -1;

    // 根据 auto_scale_fit 值来决定输入的图片是被拉伸还是保持高宽比不变
    @SerializedName("auto_scale_fit")
    public boolean autoScaleFit = false;

    // 对当前模板文件自动接上前后文件。
    @SerializedName("auto_transition")
    public boolean autoTransition = false;

    // 是否需要脸部特殊效果
    @SerializedName("need_face")
    public boolean needFace = false;

    // must be Serializable
    // 用于 TYPE_VIDEO, TYPE_MULTI_VIDEO, 记录用户选择的多个数据，
    // 如果是显示平铺列表，此字段为空
    public java.io.Serializable selectData = null;

    // 是否对该图片使用第三方美化(美化接口)
    @SerializedName("use_third_avatar")
    public int useThirdAvatar = 0;

    // 智能抠图结果
    @SerializedName("hair")
    public String hair;

    @SerializedName("mask")
    public String mask;

    @SerializedName("mask_bg")
    public String mask_bg;

    @SerializedName("sky")
    public String sky;

    // 滤镜美化
    @SerializedName("image_effect")
    public List<ImageEffect> imageEffect;

    // 录制多段拍摄数据
    @SerializedName("multi_camera_info")
    public List<CameraInfo> multiCameraInfo;

    /**
     * Cache for pathExtension. It is not reset when path changes and is copied by clone. A null
     * result is recomputed on each call.
     */
    private String pathExtension = null;

    public String pathExtension() {
        if (pathExtension == null && !StringUtils.isEmpty(path)) {
            // Splits on every dot in the name after the last slash: "a/b.mp4" gives ".mp4",
            // "a.tar.gz" gives ".gz", and "dir.v2/file" gives null.
            String[] tSp = path.substring(path.lastIndexOf('/') + 1).split("\\.");
            // A name with no dot leaves the result null, and so does "a." because split drops
            // trailing empty strings; ".hidden" gives ".hidden".
            pathExtension = tSp.length <= 1 ? pathExtension : "." + tSp[tSp.length - 1];
        }
        return pathExtension;
    }

    /**
     * Plain concatenation: rootPath "/r/" and path "song" give "/r/song.oflrc"; no separator is
     * added, so rootPath must end with one.
     */
    public String getMusicLyric(String rootPath) {
        return rootPath + path + ".oflrc";
    }

    /**
     * Same concatenation as getMusicLyric, with a .segments suffix.
     */
    public String getMusicSegmentFilePath(String rootPath) {
        return rootPath + path + ".segments";
    }

    @Override
    public InputBean clone() {
        InputBean inputBean = null;
        try {
            // Object.clone copies fields shallowly, so lists such as multiPath, keys and
            // imageEffect, and selectData, are shared between original and copy.
            inputBean = (InputBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not thrown while the class implements Cloneable; if it were, the method would return
            // null.
            e.printStackTrace();
        }
        return inputBean;
    }
}

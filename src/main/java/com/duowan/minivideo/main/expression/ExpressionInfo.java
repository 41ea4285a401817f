/*
 * Serializable, Gson-mapped description of one expression resource: title, image id, thumbnail and
 * resource URLs, local file path, md5, operation type, topic, resource type, and download state
 * with progress. Download state starts at STICKER_STATE_UNDOWNLOAD and the state constants give
 * its other values, while operation types are string codes. getEffectType reads the group type out
 * of the raw expand JSON each time it is called and falls back to EFFECT.
 */
package com.duowan.minivideo.main.expression;

import com.duowan.minivideo.main.camera.record.game.data.ItemExpandJson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpressionInfo implements Serializable {

    @Override
    public String toString() {
        // Leaves out downloadProgress and both expand JSON fields, so those don't appear in logs
        // built from it.
        return "ExpressionInfo{" +
                "mTitle=" + mTitle +
                ", mImgId=" + mImgId +
                ", mType=" + mType +
                ", mThumbnailUrl=" + mThumbnailUrl +
                ", mUrl=" + mUrl +
                ", filePath=" + filePath +
                ", md5=" + md5 +
                ", operationType=" + operationType +
                ", mTip=" + mTip +
                ",mTopicName=" + mTopicName +
                ",mResourceType=" + mResourceType +
                ", downloadState=" + downloadState +
                "}";
    }

    /**
     * Operation types are compared as strings, so a value read from JSON has to match one of these
     * codes exactly, e.g. "5" for a game.
     */
    public static final String OPERATION_TYPE_ERROR = "0";

    public static final String OPERATION_TYPE_WITH_VOICE = "1";

    public static final String OPERATION_TYPE_CHANGE_VOICE = "2";

    public static final String OPERATION_TYPE_OTHER = "3";

    public static final String OPERATION_TYPE_GAME = "5";

    /**
     * Values for downloadState, running from 1 to 5; a new instance starts at 1 because the field
     * below is initialised to it.
     */
    public static final int STICKER_STATE_UNDOWNLOAD = 1;
    public static final int STICKER_STATE_DOWNLOADING = 2;
    public static final int STICKER_STATE_DOWNLOADED = 3;
    public static final int STICKER_STATE_PROCESSING = 4;
    public static final int STICKER_STATE_DOWNLOAD_ERROR = 5;

    @SerializedName(value = "mTitle")
    public String mTitle;

    @SerializedName(value = "mImgId")
    public String mImgId;

    @SerializedName(value = "mType")
    public String mType;

    @SerializedName(value = "mThumbnailUrl")
    public String mThumbnailUrl;// 缩略图地址

    @SerializedName(value = "mUrl")
    public String mUrl;// 资源URL

    @SerializedName(value = "filePath")
    public String filePath; // 文件存储路径

    @SerializedName(value = "downloadState")
    public int downloadState = STICKER_STATE_UNDOWNLOAD;//下载状态

    @SerializedName(value = "md5")
    public String md5; // md5值

    @SerializedName(value = "operationType")
    public String operationType;

    @SerializedName(value = "mTip")
    public String mTip;

    /**
     * The JSON key is "topicName", not the field name, so the field can be renamed freely but the
     * annotation value must keep matching the payload.
     */
    @SerializedName(value = "topicName")
    public String mTopicName; // 话题名称

    @SerializedName(value = "downloadProgress")
    public int downloadProgress;

    @SerializedName(value = "resourceType")
    public String mResourceType;

    public ItemExpandJson expandJsonObj;

    /** The raw expand JSON of the effect, as the list gave it. */
    public String mExpandJson;

    /** The group the expand JSON names ("type"); EFFECT when it names none or can't be read. */
    public com.bi.minivideo.main.camera.record.game.data.GroupExpandJson.ExpressionType getEffectType() {
        // A fresh Gson parses the string on every call; a null or empty string skips parsing, and
        // a JsonParseException (which covers Gson's syntax errors) leaves group null.
        com.bi.minivideo.main.camera.record.game.data.GroupExpandJson group = null;
        if (mExpandJson != null && !mExpandJson.isEmpty()) {
            try {
                group = new com.google.gson.Gson().fromJson(mExpandJson, com.bi.minivideo.main.camera.record.game.data.GroupExpandJson.class);
            } catch (com.google.gson.JsonParseException e) {
                group = null;
            }
        }
        // A parsed object without a type also falls back, so "{}", the text "null" and an empty
        // string all give EFFECT.
        return group != null && group.type != null ? group.type
                : com.bi.minivideo.main.camera.record.game.data.GroupExpandJson.ExpressionType.EFFECT;
    }
}

/*
 * Carries the options for opening the short-video recording page as a Parcelable, and defines
 * string constants that match its field names. Only topic, materialId, materialType, resourceType,
 * from, musicId and operate cross a parcel, written and read in that same order. recordTimeMode is
 * not written, so a copy rebuilt from a parcel holds its initial -1. The constant groups give the
 * values used for materialType, operate and recordTimeMode.
 */
package com.duowan.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * Describe :短视频拍摄参数
 */
@DontProguardClass
public class RecordGameParam implements Parcelable {

    public static final String TOPIC = "topic";
    public static final String MATERIAL_ID = "materialId";
    public static final String MATERIAL_TYPE = "materialType";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String RECORD_MODE = "recordMode";
    public static final String OP = "op";

    public static final String MUSIC_ID = "musicId";

    //资料库各类id常量
    public static final String MATERIAL_TYPE_FILTER = "filter";
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    public static final String MATERIAL_TYPE_DECAL = "decal";
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";

    //拍摄页操作
    public static final int OPERATE_LOADING = 1;
    public static final int OPERATE_SHOW_COMPONENT = 2;

    //拍摄模式
    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = 1;

    public String from;
    public String topic;
    public int materialId;
    //资料库类型
    public String materialType;
    public int resourceType;
    /**
     * Defaults to OPERATE_LOADING (1) unless a caller or a parcel sets it.
     */
    public int operate = OPERATE_LOADING;
    /**
     * -1 matches neither RECORD_MODE_20S (0) nor RECORD_MODE_50S (1), so an unset mode can be told
     * apart from both.
     */
    public int recordTimeMode = -1;
    public int musicId;

    public RecordGameParam() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(topic);
        parcel.writeInt(materialId);
        parcel.writeString(materialType);
        parcel.writeInt(resourceType);
        parcel.writeString(from);
        parcel.writeInt(musicId);
        // operate is written last and read last; any added field needs its read at the same
        // position in the Parcel constructor.
        parcel.writeInt(operate);
    }

    protected RecordGameParam(Parcel in) {
        topic = in.readString();
        materialId = in.readInt();
        materialType = in.readString();
        resourceType = in.readInt();
        from = in.readString();
        musicId = in.readInt();
        operate = in.readInt();
    }

    public static final Creator<RecordGameParam> CREATOR = new Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel in) {
            return new RecordGameParam(in);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };
}

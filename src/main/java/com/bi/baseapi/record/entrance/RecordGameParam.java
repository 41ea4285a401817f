/*
 * Holds the options for a record entrance: a topic, material id and type, music id, resource type,
 * source, an operation code and a record-time mode, together with the string keys and constant
 * values these options use. The class is Parcelable, and writeToParcel and the Parcel constructor
 * must list the same fields in the same order. mArrayMaterialIds and recordTimeMode are not
 * parcelled, so a rebuilt object has null and -1 for them.
 */
package com.bi.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecordGameParam implements Parcelable {


    /**
     * op=1 loading, op=2 UI操作
     */
    public static final String OP = "op";

    public static final int OPERATE_LOADING = 1;

    public static final int OPERATE_SHOW_COMPONENT = 2;

    // Extra
    public static final String TOPIC = "topic";
    public static final String MATERIAL_ID = "materialId";
    public static final String NEW_MATERIAL_ID = "materialIds";
    public static final String MATERIAL_TYPE = "materialType";
    public static final String MUSIC_ID = "musicId";
    public static final String MUSIC_HASHTAG = "musicTagId";
    public static final String MUSIC_LOCAL_NAME = "musicTagLocalName";
    public static final String MUSIC_LOCAL_PATH = "musicTagLocalPath";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String SOURCE_FROM = "source_from";

    public static final String RECORD_MODE = "recordMode";

    public static final String EXT_PUSH_ID = "ext_push_id";

    /**
     * Values for recordTimeMode; the field starts at -1, which matches neither value.
     */
    public static final int RECORD_MODE_20S = 0;
    public static final int RECORD_MODE_50S = 1;


    /**
     * Text values for materialType.
     */
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    public static final String MATERIAL_TYPE_FILTER = "filter";
    public static final String MATERIAL_TYPE_DECAL = "decal";

    public String topic;
    public int materialId;

    public int[] mArrayMaterialIds;
    public String materialType;
    public int musicId;

    /**
     * {@link #OPERATE_LOADING}
     * {@link #OPERATE_SHOW_COMPONENT}
     */
    public int operate = 1;

    /**
     * {@link #RECORD_MODE_20S}
     */
    public int recordTimeMode = -1;
    /** 素材资源类型 */
    public int resourceType;

    /** 来源 */
    public String from;

    public RecordGameParam() {
    }

    /**
     * Reads the seven parcelled fields in writeToParcel's order; a mismatch on either side shifts
     * every later value.
     */
    protected RecordGameParam(Parcel in) {
        topic = in.readString();
        materialId = in.readInt();
        materialType = in.readString();
        resourceType = in.readInt();
        from = in.readString();
        musicId = in.readInt();
        operate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeInt(materialId);
        dest.writeString(materialType);
        dest.writeInt(resourceType);
        dest.writeString(from);
        dest.writeInt(musicId);
        dest.writeInt(operate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's factory for rebuilding instances from a Parcel through the protected constructor.
     */
    public static final Creator<RecordGameParam> CREATOR = new Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel source) {
            return new RecordGameParam(source);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };
}

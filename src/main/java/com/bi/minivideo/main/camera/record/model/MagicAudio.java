/*
 * Describes one voice-over clip as a path, a start time and a duration. It can pass through
 * Android Parcels field by field, and lists of clips convert to and from JSON with Gson.
 */
package com.bi.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.basesdk.util.JsonParser;
import com.bi.minivideo.i.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MagicAudio implements Parcelable {

    public String mMagicAudioPath;

    public int mStartTime;

    /**
     * -1 means no duration was set yet. setDuration fills it in only while it is zero or less.
     */
    public int mDuration = -1; // default :-1

    public MagicAudio() {
    }

    /**
     * Reads the three fields in the same order that writeToParcel writes them. Changing either
     * order without the other corrupts the values that are read back.
     */
    private MagicAudio(Parcel in) {
        this.mMagicAudioPath = in.readString();
        this.mStartTime = in.readInt();
        this.mDuration = in.readInt();
    }

    /**
     * Fills in a missing duration as the rest of the video after the clip starts. For example,
     * start 3000 with video 15000 gives 12000. A duration that is already positive is kept.
     */
    public void setDuration(int videoDuration) {
        if (mDuration <= 0) {
            mDuration = videoDuration - mStartTime;
        }
    }


    /**
     * 序列化方式
     */
    public static final Parcelable.Creator<MagicAudio> CREATOR =
            new Parcelable.Creator<MagicAudio>() {
                @Override
                public MagicAudio createFromParcel(Parcel in) {
                    return new MagicAudio(in);
                }

                @Override
                public MagicAudio[] newArray(int size) {
                    return new MagicAudio[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 功能描述：将数据写入Parcelable中，需要注意的是读取时的顺序要和写入时的顺序一致
     *
     * @param dest  写入的目标
     * @param flags 写入的方式
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMagicAudioPath);
        dest.writeInt(mStartTime);
        dest.writeInt(mDuration);
    }

    /**
     * An empty list yields "" instead of "[]", and convertJsonToMagicAudioList maps "" back to an
     * empty list. A null list throws here.
     */
    public static String convertMagicAudioListToJson(List<MagicAudio> list) {
        if (list.isEmpty()) {
            return "";
        }
        JsonParser.prepare(list);
        return GsonUtil.toJson(list);
    }

    /**
     * Returns a new empty list for null or empty JSON, so callers never receive null on that path.
     */
    public static ArrayList<MagicAudio> convertJsonToMagicAudioList(String json) {
        ArrayList<MagicAudio> list = new ArrayList<>();
        if (FP.empty(json)) {
            return list;
        } else {
            Type collectionType = new TypeToken<List<MagicAudio>>() {
            }.getType();
            // The cast relies on Gson building an ArrayList for a List type token.
            list = (ArrayList<MagicAudio>) GsonUtil.fromJson(json, collectionType);
            return list;
        }
    }

}

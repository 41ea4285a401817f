/*
 * Describes one magic audio clip in a recording by its path, start time and duration. Clips move
 * between components as Parcelables, and a list of them can be stored as a JSON string and read
 * back.
 */
package com.duowan.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.utils.JsonUtils;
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
    public int mDuration = -1;

    public MagicAudio() {

    }

    /**
     * Reads in the same order that writeToParcel writes: path, start time, duration. Changing one
     * order without the other mixes up the fields.
     */
    private MagicAudio(Parcel in) {
        mMagicAudioPath = in.readString();
        mStartTime = in.readInt();
        mDuration = in.readInt();
    }

    /**
     * Fills the duration only while it is not positive, using the remainder up to totalDuration.
     * For example, start 3000 with total 15000 gives 12000. A positive duration is never
     * overwritten.
     */
    public void setDuration(int totalDuration) {
        if (mDuration <= 0) {
            mDuration = totalDuration - mStartTime;
        }
    }

    /**
     * An empty list gives "" rather than a JSON array. The list must not be null, since isEmpty is
     * called on it.
     */
    public static String convertMagicAudioListToJson(List<MagicAudio> magicAudios) {
        if (magicAudios.isEmpty()) {
            return "";
        }
        JsonUtils.toJson(magicAudios);
        return JsonUtils.toJson(magicAudios);
    }

    /**
     * Empty input returns a new empty list. The TypeToken keeps the element type MagicAudio at
     * runtime, which erasure would otherwise drop, so the parser knows to build MagicAudio
     * elements.
     */
    public static ArrayList<MagicAudio> convertJsonToMagicAudioList(String magicAudioListStr) {
        ArrayList<MagicAudio> magicAudios = new ArrayList<>();
        if (FP.empty(magicAudioListStr)) {
            return magicAudios;
        }
        Type arrayType = new TypeToken<List<MagicAudio>>() {
        }.getType();
        return (ArrayList<MagicAudio>) JsonUtils.fromJson(magicAudioListStr, arrayType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMagicAudioPath);
        dest.writeInt(mStartTime);
        dest.writeInt(mDuration);
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the private Parcel constructor, and
     * newArray allocates an empty array of the requested size.
     */
    public static final Creator<MagicAudio> CREATOR = new Creator<MagicAudio>() {
        @Override
        public MagicAudio createFromParcel(Parcel in) {
            return new MagicAudio(in);
        }

        @Override
        public MagicAudio[] newArray(int size) {
            return new MagicAudio[size];
        }
    };

}

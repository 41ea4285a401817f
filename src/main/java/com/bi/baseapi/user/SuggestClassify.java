/*
 * Holds one top-level suggestion category with its list of SuggestInfo entries, a tip message and
 * a placeholder text, and can be passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must stay in step, and Android uses CREATOR to rebuild instances
 * from a parcel.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable {
    private String superClassify = "";
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String messageTips = "";
    private String placeholder = "";

    public static final Creator<SuggestClassify> CREATOR = new
            Parcelable.Creator<SuggestClassify>() {

        @Override
        public SuggestClassify createFromParcel(Parcel parcel) {
            return new SuggestClassify(parcel);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };

    /**
     * Read order must match writeToParcel: superClassify, then the list, then placeholder, then messageTips.
     */
    public SuggestClassify(Parcel source) {
        // A null parcel leaves every field at its empty default.
        if (null != source) {
            this.superClassify = source.readString();
            // Entries are appended to the fresh empty list, each one rebuilt by
            // SuggestInfo.CREATOR.
            source.readTypedList(this.mClassify, SuggestInfo.CREATOR);
            this.placeholder = source.readString();
            this.messageTips = source.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(superClassify);
        parcel.writeTypedList(mClassify);
        parcel.writeString(placeholder);
        parcel.writeString(messageTips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arguments come in the order superClassify, messageTips, list, placeholder, which differs
     * from the parcel order. The given list is stored as is, not copied.
     */
    public SuggestClassify(String superClassify,String messageTips, ArrayList<SuggestInfo> mClassify, String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = mClassify;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this object.
     */
    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    public String getPlaceholder() {
        return placeholder;
    }
}

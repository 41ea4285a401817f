/*
 * Holds one top-level feedback category: its name, the SuggestInfo sub-items under it, a guidance
 * text and an input placeholder. It is carried between components as a Parcelable. The parcel
 * constructor and writeToParcel form a pair whose field order must agree, and CREATOR links the
 * parcel constructor into Android's unmarshalling.
 */
package com.duowan.minivideo.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable {

    private String superClassify = "";
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String messageTips = ""; //意见引导/提示信息、文案
    private String placeholder = ""; //placeholder文案

    public SuggestClassify(Parcel parcel) {
        // A null parcel leaves the empty-string and empty-list defaults instead of throwing.
        if (parcel != null) {
            superClassify = parcel.readString();
            // The read order must match writeToParcel exactly: superClassify, the typed list,
            // messageTips, then placeholder. Reordering either side shifts every later field.
            parcel.readTypedList(mClassify, SuggestInfo.CREATOR);
            messageTips = parcel.readString();
            placeholder = parcel.readString();
        }
    }

    public SuggestClassify(String superClassify, String tips, ArrayList<SuggestInfo> mClassify, String placeholder) {
        this.superClassify = superClassify;
        // The caller's list reference is stored as is, so later changes to that list show through
        // getmClassify, and a null passed here stays null.
        this.mClassify = mClassify;
        this.messageTips = tips;
        this.placeholder = placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    /**
     * Returns the stored list itself, so callers that edit it change this object.
     */
    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public static final Creator<SuggestClassify> CREATOR = new Creator<SuggestClassify>() {
        @Override
        public SuggestClassify createFromParcel(Parcel in) {
            return new SuggestClassify(in);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(superClassify);
        dest.writeTypedList(mClassify);
        dest.writeString(messageTips);
        dest.writeString(placeholder);
    }
}

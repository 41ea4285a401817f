/*
 * Holds search context (keys, a key tag, a video resid and a video uid) in one reusable object
 * that can also be parceled. obtainSearchDataFlyWeight hands out the single lazily created holder
 * instance after clearing it, and the chained setters then fill it in. Because every caller of
 * obtain gets that same object, a later obtain call wipes values an earlier caller set. The Parcel
 * constructor and writeToParcel keep the same field order.
 */
package com.duowan.minivideo.data.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchDataFlyWeight implements Parcelable {

    private String searchKeys;
    private long videoResid;
    private long videoUid;
    private String searchKeysTag;

    /**
     * Reads string, long, long, string in the order writeToParcel writes them. Any change to one
     * side must be mirrored on the other.
     */
    protected SearchDataFlyWeight(Parcel in) {
        searchKeys = in.readString();
        videoResid = in.readLong();
        videoUid = in.readLong();
        searchKeysTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchKeys);
        dest.writeLong(videoResid);
        dest.writeLong(videoUid);
        dest.writeString(searchKeysTag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchDataFlyWeight> CREATOR = new Creator<SearchDataFlyWeight>() {
        @Override
        public SearchDataFlyWeight createFromParcel(Parcel in) {
            return new SearchDataFlyWeight(in);
        }

        @Override
        public SearchDataFlyWeight[] newArray(int size) {
            return new SearchDataFlyWeight[size];
        }
    };

    /**
     * Returns the shared instance, not a new object, and resets it first so values from a previous
     * use do not carry over.
     */
    public static SearchDataFlyWeight obtainSearchDataFlyWeight(){
        SearchDataFlyWeight searchDataFlyWeight = SearchDataFlyWeight.getInstance();
        searchDataFlyWeight.clear();
        return searchDataFlyWeight;
    }

    /**
     * Initialization-on-demand holder: the instance is created when getInstance first touches this
     * class, and JVM class initialization makes that thread-safe.
     */
    private static class SearchDataFlyWeightHolder {
        public static final SearchDataFlyWeight instance = new SearchDataFlyWeight();
    }

    public static SearchDataFlyWeight getInstance() {
        return SearchDataFlyWeightHolder.instance;
    }

    public SearchDataFlyWeight() {
    }

    public String getSearchKeys() {
        return searchKeys;
    }

    /**
     * Returns this so calls chain, e.g.
     * obtainSearchDataFlyWeight().setSearchKeys(k).setVideoUid(u).
     */
    public SearchDataFlyWeight setSearchKeys(String searchKeys) {
        this.searchKeys = searchKeys;
        return this;
    }

    public long getVideoResid() {
        return videoResid;
    }

    public SearchDataFlyWeight setVideoResid(long videoResid) {
        this.videoResid = videoResid;
        return this;
    }

    public long getVideoUid() {
        return videoUid;
    }

    public SearchDataFlyWeight setVideoUid(long videoUid) {
        this.videoUid = videoUid;
        return this;
    }

    public String getSearchKeysTag() {
        return searchKeysTag;
    }

    public SearchDataFlyWeight setSearchKeysTag(String searchKeysTag) {
        this.searchKeysTag = searchKeysTag;
        return this;
    }

    /**
     * Resets to the same defaults a freshly constructed instance has: null strings and 0 ids.
     */
    private void clear(){
        searchKeys = null;
        videoResid = 0;
        videoUid = 0;
        searchKeysTag = null;
    }
}

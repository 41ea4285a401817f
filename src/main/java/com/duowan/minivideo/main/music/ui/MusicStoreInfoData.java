/*
 * Holds one music item as parsed by Gson from server JSON and passed between components as a
 * Parcelable. Annotated fields carry the server keys. The fields below the front-end comment hold
 * client state such as download and play state, selection and canPlayMusic; they have no
 * annotation, so Gson maps them under their Java names. The parcel constructor and writeToParcel
 * handle the same fields in the same order, encoding enums as ordinals and null as -1. Equality
 * treats two items as the same music when their ids match, or when both name and singer match and
 * are non-blank.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

/**
 * 该类通过Gson进行序列化和反序列化，如修改属性名称，请保留@SerializedName（）注释。
 */
public class MusicStoreInfoData implements Parcelable {

    /**
     * Matched by the list screen when it applies download and play-state updates, and used as the
     * fallback key in equals.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name = "";
    @SerializedName("singer")
    public String singer = "";
    @SerializedName("musicUrl")
    public String musicUrl = "";
    @SerializedName("musicSize")
    public int musicSize;
    @SerializedName("musicMd5")
    public String musicMd5 = "";
    @SerializedName("imgUrl")
    public String imgUrl = "";
    @SerializedName("musicProgress")
    public int musicProgress;
    @SerializedName("musicDuration")
    public int musicDuration;
    /**
     * Local file path once downloaded; the list screen plays from it instead of musicUrl when
     * state is FINISH.
     */
    @SerializedName("musicPath")
    public String musicPath = "";
    /**
     * When non-blank, the list screen ignores this item's updates that arrive while it is
     * downloading and never overwrites its playState.
     */
    @SerializedName("musicFunction")
    public String musicFunction = "";
    @SerializedName("beatConfigUrl")
    public String beatConfigUrl;
    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";
    @SerializedName("beatConfigMd5")
    public String beatConfigMd5;
    @SerializedName("isUserMusic")
    public int isUserMusic;
    @SerializedName("authorUid")
    public long authorUid;    // 音乐拥有者的authorUid
    @SerializedName("isCollected")
    public int isCollected;    // 收藏状态     1 已收藏
    @SerializedName("isLocalMusic")
    public int isLocalMusic; //是否是本地音乐
    @SerializedName("source")
    public int source;  // 音乐使用来源ID
    @SerializedName("author_name")
    public String authorName; // 音乐拥有者的名称

    // 前端使用
    public int prepareState = 1;
    /**
     * Download state; canAutoPlay requires FINISH.
     */
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    /**
     * Switched between PLAY and NORMAL by the list screen's play events, then cached and refreshed
     * in MusicCoreService.
     */
    public IMusicStoreClient.PlayState playState = IMusicStoreClient.PlayState.NORMAL;
    public boolean isSelected;
    public boolean isDeleted;
    public boolean isUserRecord;// true:表示我的录音 false:表示我的音乐
    public int position;
    public boolean needToPublishMusicInfo = true; // true：发布时需要重新发音乐信息 false：不需要
    public boolean isFromLocal = false;
    public String topicTag = "";
    public boolean canPlayMusic = true; // 音乐是否能播放，根据音乐对象的显示状态决定。

    public MusicStoreInfoData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is read shifted.
     */
    protected MusicStoreInfoData(Parcel in) {
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        musicUrl = in.readString();
        musicSize = in.readInt();
        musicMd5 = in.readString();
        imgUrl = in.readString();
        musicProgress = in.readInt();
        musicDuration = in.readInt();
        musicPath = in.readString();
        musicFunction = in.readString();
        beatConfigUrl = in.readString();
        beatConfigPath = in.readString();
        beatConfigMd5 = in.readString();
        isUserMusic = in.readInt();
        authorUid = in.readLong();
        isCollected = in.readInt();
        isLocalMusic = in.readInt();
        source = in.readInt();
        authorName = in.readString();
        int tmpState = in.readInt();
        // -1 stands for a null state. Any other value indexes values(), so reordering the enum
        // constants changes what already written parcels decode to.
        state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        isDeleted = in.readByte() != 0;
        isUserRecord = in.readByte() != 0;
        needToPublishMusicInfo = in.readByte() != 0;
        isFromLocal = in.readByte() != 0;
        topicTag = in.readString();
        canPlayMusic = in.readByte() != 0;
    }

    /**
     * Only the value 1 counts as collected; 0 or any other number reads as not collected.
     */
    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * Auto-play needs a finished download and canPlayMusic, which the list screen sets from tab
     * visibility and activity state; each call is logged.
     */
    public boolean canAutoPlay() {
        boolean canPlay = state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        MLog.info("MusicStoreInfoData", "canAutoPlay : " + canPlay);
        return canPlay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MusicStoreInfoData that = (MusicStoreInfoData) o;
        // Name and singer must both be non-blank on this side and equal on the other. Items with
        // ids 5 and 9, both named A by singer B, are equal, while an item with a blank name falls
        // back on id.
        if (!BlankUtil.isBlank(name) && name.equals(that.name)) {
            if (!BlankUtil.isBlank(singer) && singer.equals(that.singer)) {
                return true;
            }
        }
        return id == that.id;
    }

    /**
     * Hashed sets and maps therefore keep all items in one bucket and compare them with equals one
     * by one.
     */
    @Override
    public int hashCode() {
        // equals can match on the id alone or on name and singer alone, and chains of such matches
        // link items that share no field, so every item returns the same hash code.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeString(musicUrl);
        dest.writeInt(musicSize);
        dest.writeString(musicMd5);
        dest.writeString(imgUrl);
        dest.writeInt(musicProgress);
        dest.writeInt(musicDuration);
        dest.writeString(musicPath);
        dest.writeString(musicFunction);
        dest.writeString(beatConfigUrl);
        dest.writeString(beatConfigPath);
        dest.writeString(beatConfigMd5);
        dest.writeInt(isUserMusic);
        dest.writeLong(authorUid);
        dest.writeInt(isCollected);
        dest.writeInt(isLocalMusic);
        dest.writeInt(source);
        dest.writeString(authorName);
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(playState == null ? -1 : playState.ordinal());
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isUserRecord ? 1 : 0));
        dest.writeByte((byte) (needToPublishMusicInfo ? 1 : 0));
        dest.writeByte((byte) (isFromLocal ? 1 : 0));
        dest.writeString(topicTag);
        dest.writeByte((byte) (canPlayMusic ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR to rebuild items through the parcel constructor and to
     * create typed arrays.
     */
    public static final Creator<MusicStoreInfoData> CREATOR = new Creator<MusicStoreInfoData>() {
        @Override
        public MusicStoreInfoData createFromParcel(Parcel in) {
            return new MusicStoreInfoData(in);
        }

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];
        }
    };

    @Override
    public String toString() {
        // Logging view that leaves out isLocalMusic, isUserRecord, topicTag, canPlayMusic,
        // prepareState and position.
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicDuration=" + musicDuration +
                ", musicPath='" + musicPath + '\'' +
                ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl + " beatConfigPath = " + beatConfigPath + " beatConfigMd5 = " + beatConfigMd5 + " isUserMusic = " + isUserMusic + " authorUid = " + authorUid + " isCollected = " + isCollected + ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                ", source=" + source +
                ", author_name=" + authorName +
                '}';
    }
}

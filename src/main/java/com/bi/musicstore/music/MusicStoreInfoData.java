/*
 * Describes one store or local music item, read from and written to JSON by Gson under the
 * SerializedName keys and passed between Android components as a Parcelable. Alongside the server
 * fields it carries client state: download and play state enums, selection, deletion, and a clip
 * path and start time. Identity rests on name and singer when this object has both, otherwise on
 * id. generateMusicInfo copies the item onto the MusicInfo type and folds the two state enums into
 * one int code.
 */
package com.bi.musicstore.music;

import com.duowan.minivideo.main.camera.record.game.http.MusicInfo;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dralavo.log.TaggedLogger;
import com.google.gson.annotations.SerializedName;

@Keep
public class MusicStoreInfoData implements Parcelable {

    /**
     * Int codes that generateMusicInfo writes into MusicInfo.state in place of the two enums.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAY = 2;
    public static final int STATE_DOWNLOADING = 3;

    @SerializedName("id")
    public long id;
    /**
     * Strings default to empty so a fresh object holds no null text; Gson uses the public no-arg
     * constructor, so keys absent from JSON keep these defaults, while an explicit JSON null or a
     * parcel can still set null.
     */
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
    @SerializedName("musicPath")
    public String musicPath = "";
    @SerializedName("musicFunction")
    public String musicFunction = "";
    @SerializedName("lyricUrl")
    public String lyricUrl = "";
    @SerializedName("isUserMusic")
    public int isUserMusic;
    @SerializedName("authorUid")
    public long authorUid;
    @SerializedName("isCollected")
    public int isCollected;
    public int position;
    /**
     * Gson writes this field as spectrum and, when reading, accepts either spectrum or
     * beatConfigUrl; the md5 field below works the same way.
     */
    @SerializedName(value = "spectrum", alternate = "beatConfigUrl")
    public String beatConfigUrl;
    @SerializedName(value = "spectrumMd5", alternate = "beatConfigMd5")
    public String beatConfigMd5;
    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";
    @SerializedName("isLocalMusic")
    public int isLocalMusic;
    @SerializedName("source")
    public int source;
    @SerializedName("authorName")
    public String authorName;
    public IMusicStoreClient.DownLoadState state;
    public boolean isSelected;
    public IMusicStoreClient.PlayState playState;
    public boolean isDeleted;
    public boolean isUserRecord;
    public boolean needToPublishMusicInfo = true;
    public boolean isFromLocal = false;
    public String topicTag = "";
    public boolean canPlayMusic = true;
    public int prepareState = 1;

    private static final String TAG = "MusicStoreInfoData";
    @SerializedName("musiClipPath")
    public String musiClipPath;
    public int mStartClipTime;

    /**
     * Both enums start at NORMAL, though a parcel carrying -1 can later restore null.
     */
    public MusicStoreInfoData() {
        state = IMusicStoreClient.DownLoadState.NORMAL;
        playState = IMusicStoreClient.PlayState.NORMAL;
    }

    public boolean isCollected() {
        return isCollected == 1;
    }

    public boolean canAutoPlay() {
        // Auto play needs a finished download and canPlayMusic both; the result is logged on every
        // call.
        boolean result = state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        TaggedLogger.info(TAG, "canAutoPlay : " + result);
        return result;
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

        // If this object's name and singer are both non-blank and match the other's, the two are
        // equal; in every other case the ids decide. For example ids 5 and 9, both A by B, are
        // equal, but with a blank singer 5 is compared with 9 and they are not.
        if (!isBlank(name) && name.equals(that.name) && !isBlank(singer) && singer.equals(that.singer)) {
            return true;
        }

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, then mixes in name
        // and singer with factor 31 only when non-blank; id 1 with blank name and singer hashes to
        // 1.
        int result = (int) (id ^ (id >>> 32));
        if (!isBlank(name)) {
            result = 31 * result + name.hashCode();
        }
        if (!isBlank(singer)) {
            result = 31 * result + singer.hashCode();
        }
        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must go at the
     * same position in both; position, prepareState and mStartClipTime are not parceled and come
     * back as 0, 1 and 0.
     */
    protected MusicStoreInfoData(Parcel in) {
        state = IMusicStoreClient.DownLoadState.NORMAL;
        playState = IMusicStoreClient.PlayState.NORMAL;
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        musicUrl = in.readString();
        lyricUrl = in.readString();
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
        // -1 marks a null enum; any other value indexes values() by ordinal, so the enum order
        // must match the one that wrote the parcel.
        this.state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        // Booleans travel as one byte, and any nonzero byte reads as true.
        this.isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        this.playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        this.isDeleted = in.readByte() != 0;
        this.isUserRecord = in.readByte() != 0;
        this.needToPublishMusicInfo = in.readByte() != 0;
        this.isFromLocal = in.readByte() != 0;
        this.topicTag = in.readString();
        this.canPlayMusic = in.readByte() != 0;
        this.musiClipPath = in.readString();
    }

    private boolean isBlank(String input) {
        // trim strips leading and trailing characters up to the space character, so a
        // whitespace-only string counts as blank, just like null.
        return input == null || input.trim().length() <= 0;
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds items through the Parcel constructor
     * and sizes arrays.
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
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.musicUrl);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.musicSize);
        dest.writeString(this.musicMd5);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.musicProgress);
        dest.writeInt(this.musicDuration);
        dest.writeString(this.musicPath);
        dest.writeString(this.musicFunction);
        dest.writeString(this.beatConfigUrl);
        dest.writeString(this.beatConfigPath);
        dest.writeString(this.beatConfigMd5);
        dest.writeInt(this.isUserMusic);
        dest.writeLong(this.authorUid);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.isLocalMusic);
        dest.writeInt(this.source);
        dest.writeString(this.authorName);
        // A null state is written as -1 so the reader can restore null instead of indexing
        // values().
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState == null ? -1 : this.playState.ordinal());
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needToPublishMusicInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicTag);
        dest.writeByte(this.canPlayMusic ? (byte) 1 : (byte) 0);
        dest.writeString(this.musiClipPath);
    }

    public boolean isPlaying() {
        return playState == IMusicStoreClient.PlayState.PLAY;
    }

    @Override
    public String toString() {
        // The text leaves out position, isLocalMusic, isUserRecord, topicTag, canPlayMusic,
        // prepareState and both clip fields.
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
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigPath = " + beatConfigPath +
                " beatConfigMd5 = " + beatConfigMd5 +
                " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                ", source=" + source +
                ", authorName=" + authorName +
                '}';
    }

    public MusicInfo generateMusicInfo() {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.authorUid = authorUid;
        musicInfo.beatConfigMd5 = beatConfigMd5;
        musicInfo.lyricUrl = lyricUrl;
        musicInfo.beatConfigPath = beatConfigPath;
        musicInfo.beatConfigUrl = beatConfigUrl;
        // The cast keeps only the low 32 bits, so an id above Integer.MAX_VALUE becomes a
        // different int, for example 4294967297 becomes 1.
        musicInfo.id = (int) id;
        musicInfo.imgUrl = imgUrl;
        musicInfo.isCollected = isCollected;
        musicInfo.isLocalMusic = isLocalMusic;
        musicInfo.isUserMusic = isUserMusic;
        musicInfo.musicDuration = musicDuration;
        musicInfo.musicMd5 = musicMd5;
        musicInfo.musicPath = musicPath;
        musicInfo.musicSize = musicSize;
        musicInfo.musicStartTime = mStartClipTime;
        musicInfo.musicUrl = musicUrl;
        musicInfo.name = name;
        musicInfo.position = position;
        musicInfo.selected = isSelected;
        musicInfo.singer = singer;
        // Play state wins over download state: an item both playing and downloading maps to
        // STATE_PLAY, and any item not playing and not downloading maps to STATE_NORMAL.
        if (playState == IMusicStoreClient.PlayState.PLAY) {
            musicInfo.state = STATE_PLAY;
        } else if (state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
            musicInfo.state = STATE_DOWNLOADING;
        } else {
            musicInfo.state = STATE_NORMAL;
        }
        return musicInfo;
    }
}

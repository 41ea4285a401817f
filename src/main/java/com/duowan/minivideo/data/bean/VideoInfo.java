/*
 * Holds the metadata of one mini video as it moves through recording, export, upload and review:
 * IDs, text fields, size and bitrate, cover and snapshot paths, and integer state codes from the
 * server or the export step. Instances cross Android process and component boundaries through
 * Parcelable, where the Parcel constructor must read fields in exactly the order writeToParcel
 * writes them, and copy() makes an in-memory duplicate. Static helpers create or delete on-disk
 * snapshot and clip folders under the storage root. Other helpers validate and parse
 * "width*height" dpi strings and turn a state code into a show/hide decision and a label.
 * Instances sort by videoId in descending order.
 */
package com.duowan.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.main.camera.config.CameraConfigHolder;
import com.duowan.minivideo.main.camera.localvideo.multiclip.ClipItem;
import com.duowan.minivideo.shenqu.ShenquConfigItem;
import com.duowan.utils.StoragePathUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@DontProguardClass
public class VideoInfo extends DefaultUploadInfo implements Parcelable, ShenquConfigItem, Comparable<VideoInfo> {

    /**
     * 上报审核失败
     */
    public static final int STATE_REPORT_PENDING_FAIL = 105;

    /**
     * 上报审核通过
     */
    public static final int STATE_REPORT_PENDING_PASS = 104;

    /**
     * Codes 99 to 105 sit above the 0 to 17 range. shouldShowState accepts 100 to 105 but not 99,
     * and mapStateString labels every one of 99 to 105 as "审核中".
     */
    public static final int STATE_REPORT_PENDING = 101;

    public int shareIndex = -1;

    public static final int STATE_AUTO_PENDING_PASS = 103;

    public static final int STATE_AUTO_PENDING_NOPASS = 102;
    public static final int STATE_AUTO_PENDING = 100;

    public static final int STATE_CHECK_SUCCESS = 99;

    public static final String LABEL_SNAPSHOT_EXT = "jpg";

    /**
     * EXPORTING, EXPORT_SUCCESS and EXPORT_ERROR share the values 1, 2 and 3 with DELETED,
     * NOT_AUDITTING and REJECTED, so an int alone cannot tell them apart; the switch methods below
     * treat 1 to 3 as the audit states.
     */
    public static final int STATE_EXPORTING = 1;
    public static final int STATE_EXPORT_SUCCESS = 2;
    public static final int STATE_EXPORT_FILTER_VIDEO = 16;

    public static final int STATE_EXPORT_FILTER_VIDEO_FAIL = 17;

    public static final int STATE_EXPORT_ERROR = 3;
    /**
     * Of the codes 0 to 15 below, only STATE_DELETED (1) and STATE_EXPIRE (13) make
     * shouldShowState return false.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_DELETED = 1;
    public static final int STATE_NOT_AUDITTING = 2;
    public static final int STATE_REJECTED = 3;
    public static final int STATE_NOT_AUDITTED = 4;
    public static final int STATE_STAND_BY = 5;
    public static final int STATE_WHILE_LIST_ACCEPTED = 6;
    public static final int STATE_NOT_TRANSCODING = 7;
    public static final int STATE_CTS_FAIL = 8;
    public static final int STATE_NOT_UPLOAD = 9;
    public static final int STATE_NOT_UPLOADING = 10;
    public static final int STATE_UPLOADED = 11;
    public static final int STATE_UPLOAD_ERROR = 12;
    public static final int STATE_EXPIRE = 13;
    public static final int STATE_POST_WEB_ERROR = 14;
    public static final int STATE_POST_WEB_SUCCESS = 15;
    public int id = 0;
    /**
     * 用户ID
     */
    public long ownerId;

    /**
     * 用户昵称
     */
    public String ownername = "";

    /**
     * 1 YY, 2 mp4, 3 local
     */
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";

    //已转码、未发布的本地视频
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";
    public static final String VALUE_VIDEOTYPE_LOCAL_PHOTO = "5";

    public static final String BASKETBALL_GAME_COMBO = "basketballGameCombo";
    public static final String BASKETBALL_GAME_SCORE = "basketballGameScore";
    public int basketballGameCombo;
    public int basketballGameScore;

    public static final String KEY_FILTER_EFFECT = "filterEffect";
    public static final String KEY_IS_WHITENING = "isWhitening";

    public boolean isTalkSongShootAgain;

    /**
     * 视频资源ID
     */
    public long resId;

    /**
     * 视频标题
     */
    public String name;

    public String title;

    /**
     * 视频描述
     */
    public String describe;

    //当前所选择封面的视频坐标点
    public String axis = "0.5,0.5";

    /**
     * These are separate from dpi; getAspectRatio and checkDPI read only the dpi string, never
     * these two ints.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * 视频规格：{宽}*{高}
     */
    public String dpi;

    /**
     * 视频类型，见 VALUE_VIDEOTYPE_*
     */
    public String videoType = VALUE_VIDEOTYPE_YY;

    /**
     * 时长，毫秒
     */
    public long durationMs;

    /**
     * 时长 s
     */
    public int duration;

    /**
     * 码率
     */
    @SerializedName("Bitrate")
    public int bitrate;

    /**
     * 封面地址
     */
    public String snapshotaddr;

    /**
     * 视频大小
     */
    public long size;

    /**
     * 坐标信息
     */
    public String coords;

    public String sha1;

    public String imageSha1;

    public String topicName;

    public boolean shouldDelete = false;

    public VideoShareInfo mVideoShareType = VideoShareInfo.video;

    public enum VideoShareInfo {topic_group, video}

    public VideoExportState mVideoExportState = VideoExportState.normal;

    public enum VideoExportState {normal, exporting, exporterror, exported}

    public String screenShot;

    public String yyVersion = "";

    public String answer = "";

    public String recordSnapshotDir = "";

    public List<String> snapshots = new ArrayList<>();

    /**
     * deleteVideoSnapshot removes the snapshot folder only while this list is non-empty. The list
     * is not part of the parcel format, so an unparcelled instance starts with the empty list from
     * this initializer.
     */
    public List<Long> mSnapshotTimes = new ArrayList<>();

    public String mSnapshotDir;
    public boolean hasAllSnapshot = false;

    public String pkVideoId;

    public boolean isGamePkVideoMaterials = false;

    public String finalsign;

    public String orisign;

    /**
     * Both JSON objects start empty, so a new instance never holds null here. They are not written
     * to the parcel, so an unparcelled instance also gets fresh empty objects from these
     * initializers.
     */
    public JSONObject uploadInfo =  new JSONObject();

    public JSONObject uploadExtendInfo = new JSONObject();

    public boolean retryAble = true;

    /**
     * 挑战赛id
     */
    public long topicId;

    @SerializedName("play_from")
    public int playFrom = 0;

    public int errorCode;
    public String msg = "";

    public String resourceType = "0";

    /**
     * 导出后的临时地址
     */
    public String mExportUrl = "";
    public String mJoinResId = "";

    /**错误弹框的类型*/
    public int dialogType = 0;

    /**剪辑后之前导出的视频状态*/
    public int exportState = 0;

    public long scriptId;

    public long sceneId;

    public String scriptTimestamp;

    public String mClipVideoUrl = "";

    /**
     * copy() builds on this constructor, so the field initializers supply its defaults, e.g.
     * videoType VALUE_VIDEOTYPE_YY, axis "0.5,0.5", shareIndex -1 and retryAble true.
     */
    public VideoInfo() {

    }

    public boolean mIsScriptMaterials = false;

    public ScriptUploadExtendInfo extendInfo;

    public ClipItem clipInfo;

    /**
     * Returns height divided by width, parsed from dpi. For example, "720*1280" gives 1280 / 720 ≈
     * 1.778. Parts after the second "*" are ignored.
     */
    public double getAspectRatio() {
        if (!TextUtils.isEmpty(dpi)) {
            String[] split = dpi.split("\\*");
            if (split.length > 1) {
                int width = StringUtils.safeParseInt(split[0]);
                int height = StringUtils.safeParseInt(split[1]);

                // A width of 0 would make the double division yield Infinity or NaN, so that case
                // drops to the default ratio instead.
                if (width != 0) {
                    return (double) height / width;
                }
            }
        }
        // Fallback of 4/3 ≈ 1.333 when dpi is empty, has no "*" separator, or its width parses to
        // 0.
        return 4 / (double) 3;
    }

    /**
     * Resolves the folder through getSnapshotDir, which also recomputes mSnapshotDir from videoId
     * and creates the folder before it is removed.
     */
    public void deleteVideoSnapshot() {
        if (mSnapshotTimes.size() > 0) {
            BasicFileUtils.removeDir(getSnapshotDir());
        }
    }

    /**
     * Pads the index to five digits, so 7 gives "00007.jpg" and 123456 gives "123456.jpg".
     * Numbering snapshots this way makes their names sort in index order.
     */
    public String getSnapshotDirName(int i) {
        String zeroFillIndex = String.format("%05d", i);
        return zeroFillIndex + ".jpg";
    }

    @Override
    public String toString() {
        // Includes the fields inherited from DefaultUploadInfo (videoId, state, cvodid, url,
        // resurl) alongside this class's own fields.
        return "VideoInfo{" +
                "videoId=" + videoId +
                ", scriptId=" + scriptId +
                ", scriptTimestamp=" + scriptTimestamp +
                ", sceneId=" + sceneId +
                ", mIsScriptMaterials=" + mIsScriptMaterials +
                ", extendInfo=" + extendInfo +
                ", ownerId=" + ownerId +
                ", ownername='" + ownername + '\'' +
                ", shareIndex=" + shareIndex +
                ", state=" + state +
                ", cvodid=" + cvodid +
                ", url=" + url +
                ", resurl=" + resurl +
                ", mExportUrl=" + mExportUrl +
                ", resourceType=" + resourceType +
                ", mJoinResId=" + mJoinResId +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", describe='" + describe + '\'' +
                ", axis='" + axis + '\'' +
                ", dpi='" + dpi + '\'' +
                ", videoType='" + videoType + '\'' +
                ", durationMs=" + durationMs +
                ", duration=" + duration +
                ", bitrate=" + bitrate +
                ", size=" + size +
                ", coords='" + coords + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", sha1='" + sha1 + '\'' +
                ", imageSha1='" + imageSha1 + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", topicName='" + topicName + '\'' +
                ", shouldDelete=" + shouldDelete +
                ", screenShot='" + screenShot + '\'' +
                ", yyVersion='" + yyVersion + '\'' +
                ", answer='" + answer + '\'' +
                ", recordSnapshotDir='" + recordSnapshotDir + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", snapshots=" + snapshots +
                ", mSnapshotTimes=" + mSnapshotTimes +
                ", mSnapshotDir='" + mSnapshotDir + '\'' +
                ", hasAllSnapshot=" + hasAllSnapshot +
                ", uploadInfo=" + uploadInfo +
                ", pkVideoId=" + pkVideoId +
                ", basketballGameCombo=" + basketballGameCombo +
                ", basketballGameScore=" + basketballGameScore +
                ", isGamePkVideoMaterials=" + isGamePkVideoMaterials +
                ", uploadExtendInfo=" + uploadExtendInfo +
                ", mVideoShareType=" + mVideoShareType +
                ", mVideoExportState=" + mVideoExportState +
                ", topicId=" + topicId +
                ", playFrom=" + playFrom +
                ", errorCode=" + errorCode +
                ", msg=" + msg +
                ", dialogType =" + dialogType +
                ", retryAble=" + retryAble +
                ", exportState=" + exportState +
                ", isTalkSongShootAgain=" + isTalkSongShootAgain +
                '}';
    }

    /**
     * Rebuilds the path on every call as the snapshot root plus videoId, overwrites mSnapshotDir
     * with it, and creates the folder if absent, so videoId must be set before calling.
     */
    public String getSnapshotDir() {
        mSnapshotDir = StoragePathUtils.getVideoSnapshotRootDir() + File.separator + videoId;
        File file = new File(mSnapshotDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return mSnapshotDir;
    }

    /**
     * Returns "" when DraftManager has no snapshot path for the current pathMid. Callers must
     * check for the empty string before building file paths. Otherwise the directory is created
     * and its absolute path returned.
     */
    public static String getRecordSnapshotDir() {
        // A new DraftManager is made per call, and the path is looked up from the pathMid current
        // in CameraConfigHolder at call time.
        DraftManager m = new DraftManager();
        String pathMid = CameraConfigHolder.getInstance().getPathMid();
        String dir = m.getSnapshotPath(pathMid);
        if (TextUtils.isEmpty(dir)) {
            MLog.error("VideoInfo", "getRecordSnapshotDir error");
            return "";
        }
        File f = new File(dir);
        MLog.debug("VideoInfo", "snapshot path = " + f.getAbsolutePath());
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Creates the ".localVideoClip" folder under the storage root on demand and returns its
     * absolute path.
     */
    public static String getLocalVideoClipDir() {
        File file = new File(StoragePathUtils.getRootDir() + File.separator + ".localVideoClip");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the same ".recordsnapshotcopy" path as deleteRecordSnapshotCopy, so a change to one
     * name must be made in both.
     */
    public static String getShenquRecordSnapshotCopyDir() {
        File file = new File(StoragePathUtils.getRootDir() + File.separator + ".recordsnapshotcopy");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static void deleteRecordSnapshotCopy() {
        File file = new File(StoragePathUtils.getRootDir() + File.separator + ".recordsnapshotcopy");
        if (file.exists()) {
            BasicFileUtils.removeDir(file.getAbsolutePath());
        }
    }
    /**
     * This folder name has no leading dot, unlike ".recordsnapshotcopy"; nothing is done if the
     * folder does not exist.
     */
    public static void deleteRecordSnapshot() {
        File file = new File(StoragePathUtils.getRootDir() + File.separator + "recordsnapshot");
        if (file.exists()) {
            BasicFileUtils.removeDir(file.getAbsolutePath());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, since a Parcel has no field
     * names. Any field added, removed or reordered in one method must match in the other, or every
     * later read is shifted.
     */
    protected VideoInfo(Parcel in) {
        ownerId = in.readLong();
        ownername = in.readString();
        shareIndex = in.readInt();
        resId = in.readLong();
        name = in.readString();
        title = in.readString();
        describe = in.readString();
        axis = in.readString();
        dpi = in.readString();
        videoType = in.readString();
        durationMs = in.readLong();
        duration = in.readInt();
        bitrate = in.readInt();
        size = in.readLong();
        coords = in.readString();
        snapshotaddr = in.readString();
        sha1 = in.readString();
        imageSha1 = in.readString();
        finalsign = in.readString();
        orisign = in.readString();
        topicName = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        shouldDelete = in.readByte() != 0x00;
        screenShot = in.readString();
        yyVersion = in.readString();
        answer = in.readString();
        recordSnapshotDir = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        snapshots = in.createStringArrayList();
        mSnapshotDir = in.readString();
        hasAllSnapshot = in.readByte() != 0x00;
        basketballGameCombo = in.readInt();
        basketballGameScore = in.readInt();
        pkVideoId = in.readString();
        isGamePkVideoMaterials = in.readByte() != 0x00;
        retryAble = in.readByte() != 0x00;
        topicId = in.readLong();
        playFrom = in.readInt();
        errorCode = in.readInt();
        msg = in.readString();
        resourceType = in.readString();
        mExportUrl = in.readString();
        mJoinResId = in.readString();
        scriptId = in.readLong();
        sceneId = in.readLong();
        scriptTimestamp = in.readString();
        mIsScriptMaterials = in.readByte() != 0x00;
        dialogType = in.readInt();
        exportState = in.readInt();
        isTalkSongShootAgain = in.readByte() != 0x00;
        mClipVideoUrl = in.readString();
        // The fields inherited from DefaultUploadInfo come last in both directions.
        videoId = in.readString();
        url = in.readString();
        cvodid = in.readString();
        resurl = in.readString();
        state = in.readInt();
        contentType = in.readString();
        uploadType = in.readInt();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ownerId);
        dest.writeString(ownername);
        dest.writeInt(shareIndex);
        dest.writeLong(resId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(describe);
        dest.writeString(axis);
        dest.writeString(dpi);
        dest.writeString(videoType);
        dest.writeLong(durationMs);
        dest.writeInt(duration);
        dest.writeInt(bitrate);
        dest.writeLong(size);
        dest.writeString(coords);
        dest.writeString(snapshotaddr);
        dest.writeString(sha1);
        dest.writeString(imageSha1);
        dest.writeString(finalsign);
        dest.writeString(orisign);
        dest.writeString(topicName);
        dest.writeByte((byte) (shouldDelete ? 0x01 : 0x00));
        dest.writeString(screenShot);
        dest.writeString(yyVersion);
        dest.writeString(answer);
        dest.writeString(recordSnapshotDir);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeStringList(snapshots);
        dest.writeString(mSnapshotDir);
        dest.writeByte((byte) (hasAllSnapshot ? 0x01 : 0x00));
        dest.writeInt(basketballGameCombo);
        dest.writeInt(basketballGameScore);
        dest.writeString(pkVideoId);
        dest.writeByte((byte) (isGamePkVideoMaterials ? 0x01 : 0x00));
        dest.writeByte((byte) (retryAble ? 0x01 : 0x00));
        dest.writeLong(topicId);
        dest.writeInt(playFrom);
        dest.writeInt(errorCode);
        dest.writeString(msg);
        dest.writeString(resourceType);
        dest.writeString(mExportUrl);
        dest.writeString(mJoinResId);

        dest.writeLong(scriptId);
        dest.writeLong(sceneId);
        dest.writeString(scriptTimestamp);
        dest.writeByte((byte) (mIsScriptMaterials ? 0x01 : 0x00));
        dest.writeInt(dialogType);
        dest.writeInt(exportState);
        dest.writeByte((byte) (isTalkSongShootAgain ? 0x01 : 0x00));
        dest.writeString(mClipVideoUrl);
        dest.writeString(videoId);
        dest.writeString(url);
        dest.writeString(cvodid);
        dest.writeString(resurl);
        dest.writeInt(state);
        dest.writeString(contentType);
        dest.writeInt(uploadType);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild VideoInfo objects and
     * arrays from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };


    /**
     * Compares in reverse, with o's videoId against this one's, so sorting gives descending
     * videoId. For example, with this "a" and o "b", "b".compareTo("a") is positive, so "a" sorts
     * after "b". A null o or a null o.videoId compares equal. When o.videoId is set, this.videoId
     * must be non-null because it is passed to String.compareTo.
     */
    @Override
    public int compareTo(VideoInfo o) {
        if (o != null && o.videoId != null) {
            return o.videoId.compareTo(videoId);
        }

        return 0;
    }

    /**
     * Assigns fields one by one onto a fresh instance. Strings and primitives behave as copies,
     * but reference fields are shared with the source.
     */
    public VideoInfo copy() {
        VideoInfo src = this;
        VideoInfo dest = new VideoInfo();
        dest.ownerId = src.ownerId;
        dest.ownername = src.ownername;
        dest.shareIndex = src.shareIndex;
        dest.resId = src.resId;
        dest.name = src.name;
        dest.title = src.title;
        dest.describe = src.describe;
        dest.state = src.state;
        dest.axis = src.axis;
        dest.dpi = src.dpi;
        dest.resurl = src.resurl;
        dest.videoType = src.videoType;
        dest.durationMs = src.durationMs;
        dest.duration = src.duration;
        dest.bitrate = src.bitrate;
        dest.size = src.size;
        dest.coords = src.coords;
        dest.topicName = src.topicName;
        dest.shouldDelete = src.shouldDelete;
        dest.screenShot = src.screenShot;
        dest.mSnapshotDir = src.mSnapshotDir;
        // The same list objects are assigned, so adding or removing snapshots on the copy also
        // changes the source.
        dest.mSnapshotTimes = src.mSnapshotTimes;
        dest.hasAllSnapshot = src.hasAllSnapshot;
        dest.videoId = src.videoId;
        dest.url = src.url;
        dest.cvodid = src.cvodid;
        dest.snapshotaddr = src.snapshotaddr;
        dest.sha1 = src.sha1;
        dest.contentType = src.contentType;
        dest.finalsign = src.finalsign;
        dest.orisign = src.orisign;
        dest.playFrom = src.playFrom;
        dest.topicId = src.topicId;
        dest.snapshots = src.snapshots;
        dest.mVideoShareType = src.mVideoShareType;
        dest.mVideoExportState = src.mVideoExportState;
        dest.uploadType = src.uploadType;
        dest.imageSha1 = src.imageSha1;
        // Shared JSONObject references: putting keys into the copy's uploadInfo or
        // uploadExtendInfo also changes the source's.
        dest.uploadInfo = src.uploadInfo;
        dest.uploadExtendInfo = src.uploadExtendInfo;
        dest.yyVersion = src.yyVersion;
        dest.recordSnapshotDir = src.recordSnapshotDir;
        dest.videoWidth = src.videoWidth;
        dest.videoHeight = src.videoHeight;
        dest.answer = src.answer;
        dest.errorCode = src.errorCode;
        dest.msg = src.msg;
        dest.resourceType = src.resourceType;
        dest.mExportUrl = src.mExportUrl;
        dest.mJoinResId = src.mJoinResId;

        dest.basketballGameCombo = src.basketballGameCombo;
        dest.basketballGameScore = src.basketballGameScore;
        dest.pkVideoId = src.pkVideoId;
        dest.isGamePkVideoMaterials = src.isGamePkVideoMaterials;
        dest.retryAble = src.retryAble;
        dest.dialogType = src.dialogType;
        dest.exportState = src.exportState;
        dest.isTalkSongShootAgain = src.isTalkSongShootAgain;//是否已经拍摄过视频
        return dest;
    }

    /**
     * True only when dpi has at least two "*"-separated parts whose first two parse to positive
     * ints. For example, "720*1280" and "1*2*3" pass, while "720", "0*1280" and an empty string
     * fail.
     */
    public static boolean checkDPI(String dpi) {
        if (TextUtils.isEmpty(dpi)) {
            return false;
        }

        String[] splitDPI = dpi.split("\\*");
        if (splitDPI.length < 2) {
            return false;
        }
        int width = StringUtils.safeParseInt(splitDPI[0]);
        int height = StringUtils.safeParseInt(splitDPI[1]);
        return width > 0 && height > 0;
    }

    /**
     * Logs each call, then returns true for the listed audit, transcode, upload and review codes.
     * It returns false for 1, 13, 16, 17, 99 and any unlisted value.
     */
    public static boolean shouldShowState(int state) {
        MLog.info("VideoInfo","devuser-videoinfo shouldShowState state=" + state);
        switch (state) {
            case STATE_PENDING:
            case STATE_NOT_AUDITTING:
            case STATE_REJECTED:
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:
            case STATE_NOT_TRANSCODING:
            case STATE_CTS_FAIL:
            case STATE_POST_WEB_ERROR:
            case STATE_POST_WEB_SUCCESS:
            case STATE_NOT_UPLOAD:
            case STATE_NOT_UPLOADING:
            case STATE_UPLOADED:
            case STATE_UPLOAD_ERROR:
            case STATE_AUTO_PENDING:
            case STATE_AUTO_PENDING_NOPASS:
            case STATE_AUTO_PENDING_PASS:
            case STATE_REPORT_PENDING:
            case STATE_REPORT_PENDING_PASS:
            case STATE_REPORT_PENDING_FAIL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Logs each call and returns a status label. Every code not given its own label, including
     * unknown values through default, gets "审核中".
     */
    public static String mapStateString(int state) {
        MLog.info("VideoInfo","devuser-videoinfo mapStateString state=" + state);
        switch (state) {
            case STATE_PENDING:
                return "审核中";
            case STATE_NOT_AUDITTING:
                return "审核中";
            case STATE_REJECTED:
                return "审核中";
            case STATE_NOT_AUDITTED:
            case STATE_STAND_BY:
            case STATE_WHILE_LIST_ACCEPTED:
                return "审核中";
            // Only codes 7 to 12, 14 to 17 get labels other than "审核中": 7 gives "转码中", 8 gives
            // "转码失败", 9 gives "未上传", 10 and 11 give "上传中", 12, 14 and 17 give "上传失败", 15 gives
            // "上传完成", and 16 gives "合成中".
            case STATE_NOT_TRANSCODING:
                return "转码中";
            case STATE_CTS_FAIL:
                return "转码失败";
            case STATE_POST_WEB_ERROR:
                return "上传失败";
            case STATE_POST_WEB_SUCCESS:
                return "上传完成";
            case STATE_NOT_UPLOAD:
                return "未上传";
            case STATE_NOT_UPLOADING:
            case STATE_UPLOADED:
                return "上传中";
            case STATE_UPLOAD_ERROR:
                return "上传失败";
            case STATE_EXPORT_FILTER_VIDEO:
                return "合成中";
            case STATE_EXPORT_FILTER_VIDEO_FAIL:
                return "上传失败";
            case STATE_AUTO_PENDING:
                return "审核中";
            case STATE_AUTO_PENDING_NOPASS:
                return "审核中";
            case STATE_AUTO_PENDING_PASS:
                return "审核中";
            case STATE_REPORT_PENDING:
            case STATE_REPORT_PENDING_PASS:
                return "审核中";
            case STATE_REPORT_PENDING_FAIL:
                return "审核中";

            default:
                return "审核中";
        }
    }


}

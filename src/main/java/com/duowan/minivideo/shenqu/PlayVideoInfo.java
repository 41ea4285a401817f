/*
 * Builds the flat, Serializable record the player works from by copying fields out of several feed
 * and detail beans. Each static toPlayVideoInfo overload starts from a fresh instance and tags
 * where the item came from. It then copies or substitutes field by field, and defaults such as
 * empty strings, ratio 0.75 and type YY remain wherever the source has no counterpart. The
 * ShenquConfigItem overload picks a conversion by runtime type, and the list helper runs it over a
 * mixed list, so callers holding only the interface get one uniform type back.
 */
package com.duowan.minivideo.shenqu;

import android.text.TextUtils;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来播放的视频实体信息，由 VideoInfo、ShenquDetailMarshall 等转换而来
 */
public class PlayVideoInfo implements ShenquConfigItem, Serializable {

    /**
     * Source tag stored in from: the VideoInfo conversion sets FROM_SHOOT, while the detail,
     * favourite and topic conversions set FROM_ON_LINE, which is also the field's default of 0.
     */
    public static final int FROM_ON_LINE = 0;
    public static final int FROM_SHOOT = 1;

    /**
     * String codes for videoType; only the VideoInfo conversion overwrites the field, so the other
     * converters leave it at VALUE_VIDEOTYPE_YY.
     */
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";

    //视频显示名字
    public String ownername = "";
    //视频信息
    public String resdesc = "";
    //视频URL
    public String resurl = "";
    //歌曲名字
    public String songname = "";
    //视频URL
    public String videoUrl = "";
    //视频截图URL
    public String snapshoturl = "";
    //欣赏精彩一刻的宣言
    public String videoOneWord = "";
    //标签Id
    public String tagId = "";
    //视频ID，string格式
    public String videoId = "";
    //视频ID，long格式
    public long resId;
    //用户ID
    public long ownerId;
    //视频比率
    public float ratio = 0.75f;
    //审核状态：备用字段
    public int state;
    //时间
    public String createTime = "";
    //来源：FROM_ON_LINE 或 FROM_SHOOT
    public int from = 0;
    //视频播放量
    public long watchCount;
    //视频标签类型
    public long videoLabelType;
    //视频标签类型显示值
    public String videoLabelTypeName;
    // 视频专辑id
    public long topicId;
    //是相册入口
    public boolean isAlbum = false;
    /**
     * 视频类型，见 VALUE_VIDEOTYPE_* 常量
     */
    public String videoType = VALUE_VIDEOTYPE_YY;

    // 专辑播放来源
    @SerializedName("topic_play_from")
    public int topicPlayFrom = 0;

    /**
     * Checks VideoInfo, then ShenquDetailMarshall, then PlayVideoInfo; a PlayVideoInfo comes back
     * as the same instance, and any other type or null yields null. The casts make Java bind the
     * specific overloads instead of recursing into this one.
     */
    public static PlayVideoInfo toPlayVideoInfo(ShenquConfigItem item) {
        if (item instanceof VideoInfo) {
            return toPlayVideoInfo((VideoInfo) item);
        } else if (item instanceof ShenquDetailMarshall) {
            return toPlayVideoInfo((ShenquDetailMarshall) item);
        } else if (item instanceof PlayVideoInfo) {
            return (PlayVideoInfo) item;
        }
        return null;
    }

    /**
     * A null input is logged and still yields a default instance tagged FROM_SHOOT with resId 0,
     * so this overload never returns null.
     */
    public static PlayVideoInfo toPlayVideoInfo(VideoInfo videoInfo) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.resId = 0;
        playVideoInfo.from = PlayVideoInfo.FROM_SHOOT;

        if (videoInfo != null) {
            playVideoInfo.ownerId = videoInfo.ownerId;
            playVideoInfo.ownername = videoInfo.ownername;
            playVideoInfo.videoId = videoInfo.videoId;
            // Falls back to url when resurl is blank, in which case resurl and videoUrl end up
            // equal.
            playVideoInfo.resurl = BlankUtil.isBlank(videoInfo.resurl) ? videoInfo.url : videoInfo.resurl;
            playVideoInfo.videoUrl = videoInfo.url;
            // A blank name becomes the owner name plus ":分享", e.g. owner "abc" gives "abc:分享";
            // this relies on ownername having been copied on the line above.
            playVideoInfo.songname = BlankUtil.isBlank(videoInfo.name) ? playVideoInfo.ownername + ":分享" : videoInfo.name;
            playVideoInfo.resdesc = videoInfo.describe;
            playVideoInfo.state = videoInfo.state;
            playVideoInfo.videoOneWord = videoInfo.title;
            // snapshotaddr may hold several comma-separated addresses and only the first is kept,
            // e.g. "a.jpg,b.jpg" gives "a.jpg"; a blank value gives "".
            playVideoInfo.snapshoturl = BlankUtil.isBlank(videoInfo.snapshotaddr) ? "" : videoInfo.snapshotaddr.split(",")[0];
            playVideoInfo.ratio = (float) videoInfo.getAspectRatio();
            playVideoInfo.videoType = videoInfo.videoType;
            playVideoInfo.topicPlayFrom = videoInfo.playFrom;
            playVideoInfo.topicId = videoInfo.topicId;
        } else {
            MLog.error("PlayVideoInfo", "toPlayVideoInfo videoInfo is null");
        }
        return playVideoInfo;
    }

    /**
     * resurl and videoUrl both take the detail's resurl, while songname, videoId, tagId and
     * createTime keep their empty defaults.
     */
    public static PlayVideoInfo toPlayVideoInfo(FavorTinyVideoDetail favorTinyVideoDetail) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.resId = favorTinyVideoDetail.resid;
        playVideoInfo.from = PlayVideoInfo.FROM_ON_LINE;
        playVideoInfo.ownerId = Long.valueOf(favorTinyVideoDetail.owneruid);
        playVideoInfo.ownername = favorTinyVideoDetail.ownername;
        playVideoInfo.resurl = favorTinyVideoDetail.resurl;
        playVideoInfo.videoUrl = favorTinyVideoDetail.resurl;
        playVideoInfo.snapshoturl = favorTinyVideoDetail.snapshoturl;
        playVideoInfo.resdesc = favorTinyVideoDetail.resdesc;
        // A ratio of 0 or below falls back to the 0.75 default.
        playVideoInfo.ratio = favorTinyVideoDetail.ratio <= 0 ? 0.75f : favorTinyVideoDetail.ratio;
        playVideoInfo.watchCount = favorTinyVideoDetail.watchCount;
        return playVideoInfo;
    }

    public static PlayVideoInfo toPlayVideoInfo(ShenquDetailMarshall shenquDetailMarshall) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.resId = shenquDetailMarshall.resId.longValue();
        playVideoInfo.from = PlayVideoInfo.FROM_ON_LINE;
        playVideoInfo.ownerId = shenquDetailMarshall.ownerId.longValue();
        playVideoInfo.ownername = shenquDetailMarshall.ownername;
        playVideoInfo.resurl = shenquDetailMarshall.resurl;
        playVideoInfo.videoUrl = shenquDetailMarshall.videoUrl;
        playVideoInfo.songname = shenquDetailMarshall.songname;
        // Prefers the original snapshot URL and uses snapshoturl only when that is null or empty.
        playVideoInfo.snapshoturl = TextUtils.isEmpty(shenquDetailMarshall.getOriginalSnapshotUrl())
                ? shenquDetailMarshall.snapshoturl
                : shenquDetailMarshall.getOriginalSnapshotUrl();
        playVideoInfo.tagId = shenquDetailMarshall.getTagId();
        playVideoInfo.videoOneWord = shenquDetailMarshall.getVideoOneWord();
        playVideoInfo.resdesc = shenquDetailMarshall.resdesc;
        // A height ratio of 0 or below falls back to 0.75, as in the favourite conversion.
        playVideoInfo.ratio = shenquDetailMarshall.getHeightRatio() <= 0 ? 0.75f : shenquDetailMarshall.getHeightRatio();
        playVideoInfo.createTime = shenquDetailMarshall.time;
        playVideoInfo.watchCount = StringUtils.safeParseLong(shenquDetailMarshall.getWatchCount());
        playVideoInfo.videoLabelType = shenquDetailMarshall.getVideoLabelType();
        playVideoInfo.videoLabelTypeName = shenquDetailMarshall.getVideoLabelName();
        return playVideoInfo;
    }

    /**
     * Copies only ids, play URL, nickname, edit text and a ratio that EmojiChecker.parseDpi
     * derives from dpi; videoUrl, snapshoturl and the other fields keep their defaults.
     */
    public static PlayVideoInfo toPlayVideoInfo(ShenquProtocol.TinyVideoTopicMarshall topicItem) {
        PlayVideoInfo playVideoInfo = new PlayVideoInfo();
        playVideoInfo.from = PlayVideoInfo.FROM_ON_LINE;
        playVideoInfo.resId = topicItem.resid.longValue();
        playVideoInfo.ownerId = topicItem.uid.longValue();
        playVideoInfo.resurl = topicItem.playUrl;
        playVideoInfo.ratio = EmojiChecker.parseDpi(topicItem.dpi);
        playVideoInfo.ownername = topicItem.getNickName();
        playVideoInfo.songname = topicItem.videoEditContent;
        playVideoInfo.ratio = EmojiChecker.parseDpi(topicItem.dpi);
        return playVideoInfo;
    }

    /**
     * Runs each item through the runtime-type dispatcher, which returns null for unrecognised
     * types, and adds only results that BlankUtil.isBlank does not flag; an empty input gives a
     * new empty list.
     */
    public static ArrayList<PlayVideoInfo> praseListToPlayVideoInfo(List<ShenquConfigItem> list) {
        ArrayList<PlayVideoInfo> playVideoInfos = new ArrayList<>();

        PlayVideoInfo videoInfo;
        for (ShenquConfigItem shenquDetailMarshall : list) {

            videoInfo = toPlayVideoInfo(shenquDetailMarshall);
            if (!BlankUtil.isBlank(videoInfo)) {
                playVideoInfos.add(videoInfo);
            }
        }

        return playVideoInfos;
    }
}

/*
 * Holds one video's server data: playback URLs in several encodings and bitrates, counters, aspect
 * data and flags, plus a few helpers that derive values from them. It extends BaseObservable so
 * the @Bindable getters can feed data-binding layouts, and it is Serializable so it can travel
 * between components. getCurUrl and getLowBitUrlAndUse record which stream was handed out in
 * videoType, and getViewType maps a URL back to the same codes. regardAsCaton asks the shared
 * CatonDetectorFactory singleton whether playback is stuttering. Nested classes wrap list
 * responses and small attached records.
 */
package com.video.yplayer.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.duowan.minivideo.shenqu.EmojiChecker;
import com.video.yplayer.player.CatonDetectorFactory;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@DontProguardClass
public class VideoInfoResp extends BaseObservable implements Serializable {

    private static final String TAG = "VideoInfoResp";

    public String dpi;
    public String clientExtend;
    public String resUrlH265;
    public String resUrlLowBitrate;
    public String resUrl;
    public Map<String, String> multiBitrates;
    public Map<String, String> multiBitratesH265;
    public String resDesc;
    public String redirectUrl;
    public long uid;

    public boolean isLiked;
    public int playFrom;
    public boolean online;
    public boolean existCreateScript;
    public int likeCount;
    public int pendingStatus;
    public int materialId;
    public int commentCount;
    public int watchCount;
    public int shareCount;
    public int resourceType;
    public int duration;
    public int videoType;
    public long resid;
    public long addTime;
    public long recommendDeliverSrc;
    public String snapshotUrl;
    public String dynamicSnapshotUrl;
    public String searchKey;
    public String flShotCmd;
    public String flShotIconUrl;
    public long serverTime;
    public String token;
    public long intoTime;
    public int position;//表示作为推荐视频，是从那个视频播放起始位置开始的
    public int isRealData = 1; //0:不是完全真实数据，显示需要处理，1其他
    public String dpiStr; //旧的接口返回字段
    public float dpiFloat;
    public boolean isVideoDeleted;
    public long seqid;
    public String strategy;
    public String dispatchId;
    public boolean hasDownloadedCover;//是否已经有封面
    public String materialType;
    public String score;

    /**
     * Besides returning resUrl, this sets videoType to 0 to record that the standard stream was
     * chosen; getLowBitUrlAndUse sets 2 for the low-bitrate stream instead.
     */
    public String getCurUrl() {
        videoType = 0;
        return resUrl;
    }

    @Override
    public String toString() {
        return "VideoInfoResp{" +
            "dpiFloat=" + dpiFloat +
            ", dpiStr='" + dpiStr + '\'' +
            ", isLiked=" + isLiked +
            ", playFrom=" + playFrom +
            ", isVideoDeleted=" + isVideoDeleted +
            ", online=" + online +
            ", existCreateScript=" + existCreateScript +
            ", likeCount=" + likeCount +
            ", pendingStatus=" + pendingStatus +
            ", materialId=" + materialId +
            ", commentCount=" + commentCount +
            ", watchCount=" + watchCount +
            ", shareCount=" + shareCount +
            ", resourceType=" + resourceType +
            ", duration=" + duration +
            ", videoType=" + videoType +
            ", resid=" + resid +
            ", addTime=" + addTime +
            ", uid=" + uid +
            ", recommendDeliverSrc=" + recommendDeliverSrc +
            ", snapshotUrl='" + snapshotUrl + '\'' +
            ", dpi='" + dpi + '\'' +
            ", dynamicSnapshotUrl='" + dynamicSnapshotUrl + '\'' +
            ", clientExtend='" + clientExtend + '\'' +
            ", resUrlH265='" + resUrlH265 + '\'' +
            ", resUrlLowBitrate='" + resUrlLowBitrate + '\'' +
            ", resUrl='" + resUrl + '\'' +
            ", redirectUrl='" + redirectUrl + '\'' +
            ", resDesc='" + resDesc + '\'' +
            ", materialType='" + materialType + '\'' +
            ", flShotCmd='" + flShotCmd + '\'' +
            ", flShotIconUrl='" + flShotIconUrl + '\'' +
            ", serverTime=" + serverTime +
            ", dispatchId=" + dispatchId +
            ", searchKey=" + searchKey +
            '}';
    }

    /**
     * 更新视频信息
     */
    public void updateVideoInfo(VideoInfoResp resp) {
        // A null argument leaves the object untouched. Only the fields listed here are copied, so
        // resid, isLiked, watchCount, playFrom, videoType and the other local state keep their
        // values. dpiFloat is not reset, so once getDpi has cached a positive value it keeps
        // returning that value even if dpi changes here.
        if (resp != null) {
            dpiStr = resp.dpiStr;
            dpi = resp.dpi;
            resDesc = resp.resDesc;
            online = resp.online;
            likeCount = resp.likeCount;

            commentCount = resp.commentCount;
            shareCount = resp.shareCount;

            pendingStatus = resp.pendingStatus;
            materialId = resp.materialId;
            resourceType = resp.resourceType;

            duration = resp.duration;
            snapshotUrl = resp.snapshotUrl;
            dynamicSnapshotUrl = resp.dynamicSnapshotUrl;

            resUrlH265 = resp.resUrlH265;
            resUrlLowBitrate = resp.resUrlLowBitrate;
            resUrl = resp.resUrl;
            materialType = resp.materialType;
            redirectUrl = resp.redirectUrl;
            uid = resp.uid;
            searchKey = resp.searchKey;
        }
    }

    public float getDpi() {
        // dpiFloat works as a cache: any positive value is returned without parsing again, while 0
        // or less is parsed again on every call.
        if (dpiFloat > 0) {
            return dpiFloat;
        }

        // The dpi field takes precedence over the older dpiStr; when both are empty, dpiFloat is
        // left as it is and returned.
        if (!TextUtils.isEmpty(dpi)) {
            dpiFloat = EmojiChecker.parseDpi(dpi);
        } else if (!TextUtils.isEmpty(dpiStr)) {
            dpiFloat = EmojiChecker.parseDpi(dpiStr);
        }
        return dpiFloat;
    }

    public float getFeedsDpi() {
        float dpi = getDpi();
        // Caps the ratio for feed layouts: a parsed 1.78 becomes 1.33333, while 0.56 passes
        // through unchanged.
        if (dpi > 1.33333f) {
            dpi = 1.33333f;
        }
        return dpi;
    }

    public String getDpiStr() {
        if (!TextUtils.isEmpty(dpi)) {
            return dpi;
        } else if (!TextUtils.isEmpty(dpiStr)) {
            return dpiStr;
        } else {
            return dpiStr;
        }
    }

    public int getViewType(String url) {
        // url must be non-null because equals is called on it. resUrl gives 0, resUrlH265 gives 1
        // and resUrlLowBitrate gives 2, and an unmatched URL also gives 0. If two fields hold the
        // same string, the first match in this order wins.
        if (url.equals(resUrl)) {
            return 0;
        } else if (url.equals(resUrlH265)) {
            return 1;
        } else if (url.equals(resUrlLowBitrate)) {
            return 2;
        } else {
            return 0;
        }
    }

    public boolean isLocalVideo(){
       // A resid of 0, which is also the default when the field is never set, marks the video as
       // local.
       return  resid == 0;
    }

    @Bindable
    public float getDpiFloat() {
        return dpiFloat;
    }

    @Bindable
    public boolean isVideoDeleted() {
        return isVideoDeleted;
    }

    public String getLowBitUrlAndUse() {
        videoType = 2;
        return resUrlLowBitrate;
    }

    /**
     * 是否认为卡顿状态
     */
    private boolean regardAsCaton() {
        // Because && binds tighter than ||, this is true when a low-bitrate URL exists and either
        // isCaton() reports stutter now, or the factory is already in caton status and
        // isNeedRestore() does not report recovery. Both calls can prune expired results and
        // change the factory's caton status.
        return !TextUtils.isEmpty(resUrlLowBitrate) && (CatonDetectorFactory.getInstance().isCaton() ||
            CatonDetectorFactory.getInstance().isCatonStatus() &&
                !CatonDetectorFactory.getInstance().isNeedRestore());
    }

    /**
     * 0-没有标签
     * 1-小赞数小于5，并且小评数小于2
     * 2-小赞数大于100
     * 3-小赞数大于100，并且小评大于10
     * 4-小赞数大于1000
     * 5-小赞数大于1000，并且小评数大于100
     *
     * @return 用户等级标签
     */
    @Bindable
    public int getLabelLevel() {
        // Tiers are checked from the highest down and the first match wins. For example, 1500
        // likes with 50 comments fails tier 5 and returns 4, 3 likes with 1 comment returns 1, and
        // 50 likes with 5 comments returns 0.
        if (likeCount > 1000 && commentCount > 100) {
            return 5;
        }
        if (likeCount > 1000) {
            return 4;
        }
        if (likeCount > 100 && commentCount > 10) {
            return 3;
        }
        if (likeCount > 100) {
            return 2;
        }
        if (likeCount < 5 && commentCount < 2) {
            return 1;
        }
        return 0;
    }

    /**
     * Wraps a list response together with its code and message; toString prints every element
     * through VideoInfoResp.toString.
     */
    public static class VideoInfoRespResult implements Serializable {

        public List<VideoInfoResp> videoInfos;
        public int code;
        public String message;

        @Override
        public String toString() {
            return "VideoInfoRespResult{" +
                "videoInfos=" + videoInfos +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
        }
    }

    /**
     * Both fields are final and are set only by the constructor, so a page of liked videos cannot
     * be reassigned after it is built.
     */
    @Keep
    public static class LikeVideosResult implements Serializable {
        public final List<VideoInfoResp> list;
        public final boolean isEnd;

        public LikeVideosResult(List<VideoInfoResp> list, boolean isEnd) {
            this.list = list;
            this.isEnd = isEnd;
        }

        @Override
        public String toString() {
            return "LikeVideosResult{" +
                "list=" + list +
                ", isEnd=" + isEnd +
                '}';
        }
    }

    public static final class CertInfo implements Serializable {
        public String description;
        public String iconUrl;
    }

    public static class MusicInfo implements Serializable {
        public int id;

        public String songName;
        public String singerName;
        public String logoUrl;

        public String playUrl;
    }


    public static class TagInfo implements Serializable {
        public int id;
        public String name;
    }

}

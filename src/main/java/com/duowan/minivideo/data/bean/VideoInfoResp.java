/*
 * Holds one video's data as a data-binding observable that is also Serializable, and derives
 * cover, avatar and play URLs, an aspect ratio and a popularity label from it. Setters store the
 * field and then call notifyPropertyChanged, with either the property's own id or
 * PropertyIds._all, so bound views refresh. getCurUrl and getLowBitUrlAndUse write videoType as a
 * side effect of choosing a URL, and getFitPlayUrl and getExportPlayUrl do too when they fall
 * through to getCurUrl. updateVideoInfo copies a newer response into an existing instance in
 * place, and getDpi caches its parsed result in dpiFloat.
 */
package com.duowan.minivideo.data.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.config.soda.SodaConfig;
import com.duowan.minivideo.main.PropertyIds;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.play.config.PlayConfig;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.duowan.minivideo.userinfo.UserInfo;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.io.Serializable;
import java.util.List;

/**
 * Fields are public as well as exposed through bindable getters; writing a field directly skips
 * notifyPropertyChanged, so bound views only refresh through the setters.
 */
@DontProguardClass
public class VideoInfoResp extends BaseObservable implements Serializable {

    private static final String TAG = "VideoInfoResp";

    public int isRealData = 1; //是否为真实视频，用于过滤特殊item

    //DP、分辨率
    public float dpiFloat;
    /**
     * One of two string sources for the aspect ratio; dpi takes precedence over it in getDpi and
     * getDpiStr.
     */
    public String dpiStr;
    public boolean isLiked;              //用户是否点赞过,展示点赞状态的时候用到
    public int playFrom;            //播放页面的标示界面
    public boolean isVideoDeleted;   //视频被删除
    public boolean online;
    public boolean existCreateScript;
    public int likeCount;            //该视频的点赞总数
    public int pendingStatus;        //判断模板是否待审核及审核通过的
    public int materialId;            //素材ID
    public int commentCount;         //评论总个数
    public int watchCount;           //播放次数
    public int shareCount;           //分享个数
    public int resourceType;         //资源类型，1表示视频2图片
    public int duration;             //视频时长(秒)
    /**
     * Written directly by the URL-choosing getters without notification; only setVideoType
     * notifies bound views.
     */
    public int videoType;            //当前播放地址类型，0-H264  1-H265  2-低码率
    public int position;                 // 调整播放位置
    /**
     * A value of 0 makes isLocalVideo return true.
     */
    public long resid;                //资源id 每个视频都有唯一的id值
    public long addTime;             //视频发布时间的时间戳
    /**
     * When positive, it wins over user.getUid() in getUserId.
     */
    public long uid;                 //让用户聚合使用
    public long recommendDeliverSrc; //推荐数据所属的数据源
    public long intoTime;            //进入视屏列表的时间戳
    public String snapshotUrl;        //视频缩略图URL
    public String dpi;
    public String dynamicSnapshotUrl; //视频动态缩略图URL
    public String clientExtend;       //用该字段存储hashtag,hashtag的存储方式为json串,例如:{"hashtaglist":["吃喝","旅游","摄影"]}
    public String resUrlH265;
    public String resUrlLowBitrate;   //低码率视频URL
    public String resUrl;
    public String redirectUrl;        //重定向URL
    public String resDesc;            //视频描述，即文字说明
    public int[] firstCommentPos;      //0: comment index 1: like comment index
    public List<RecommendFeedComment> commentViews;//新版评论
    public List<CommentResultRoot.CommentResult> cacheCommentList; //用于缓存评论列表数据，给评论页面使用
    public String materialType;         //素材类型
    public String flShotCmd;//草图
    public String flShotIconUrl;//草图

    public UserInfo user;//视频所属用户详细信息
    public List<Topic> topics;//视频所属话题列表
    public List<VideoTagInfoView> videoAllLevelTagInfos;

    public String dispatchId;

    public String searchKey;

    public String score;

    public long seqid;

    public boolean hasDownloadedCover; //本地数据，用于判断是否已经本地下载过

    public String token;

    public String strategy;

    // 左上角标签，按 getLabelLevel() - 1 取值
    private int[] labelId = {R.drawable.label_new, R.drawable.label_cool1, R.drawable.label_cool, R.drawable.label_hot1,
            R.drawable.label_hot};

    /**
     * Serializable value holder with public fields and no behavior, as are TagInfo and MusicInfo
     * below.
     */
    public static final class CertInfo implements Serializable {
        public String description;
        public String iconUrl;
    }

    public static class TagInfo implements Serializable {
        public int id;
        public String name;
    }

    public static class MusicInfo implements Serializable {
        public int id;
        public String playUrl;
        public String logoUrl;
        public String singerName;
        public String songName;
    }

    /**
     * The quality level is read from the remote config key "snapshot_quality", with "Q_30" as the
     * fallback, and applying it to the URL is left to ImageLoader2.
     */
    public String getOssSnapshotUrl() {
        return ImageLoader2.getQualityUrl(snapshotUrl, SodaConfig.getInstance().getString("snapshot_quality", "Q_30"));
    }

    /**
     * snapshotUrl goes to ImageLoader2.getScaledUrl with 30 and 0.3f and no empty check, unlike
     * getBottomSnapshotUrl.
     */
    public String getPersonalOssSnapshotUrl() {
        return ImageLoader2.getScaledUrl(snapshotUrl, 30, 0.3f);
    }

    /*底部图片*/
    public String getBottomSnapshotUrl() {
        // A null or empty snapshotUrl returns "" without calling the loader; otherwise the fixed
        // "Q_30" is used rather than the configured level in getOssSnapshotUrl.
        return TextUtils.isEmpty(snapshotUrl) ? "" : ImageLoader2.getQualityUrl(snapshotUrl, "Q_30");
    }

    @Override
    public String toString() {
        // Leaves out isRealData, position, intoTime, seqid, score, token, strategy and both
        // comment lists.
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
                ", user=" + user +
                ", topics=" + topics +
                ", dispatchId=" + dispatchId +
                ", searchKey=" + searchKey +
                '}';
    }

    /**
     * 用新的视频信息刷新当前对象，user 和 topics 为空时保留原值
     */
    public void updateVideoInfo(VideoInfoResp videoInfoResp) {
        // A null argument leaves this object untouched.
        if (videoInfoResp != null) {
            // Copied fields are overwritten even with null or zero. isLiked, watchCount, resid,
            // addTime, videoType and the comment lists keep their old values, and no
            // notifyPropertyChanged is called, so bound views are not told. dpiFloat is not reset,
            // so a value that getDpi cached earlier keeps winning over the newly copied dpi
            // strings.
            this.dpiStr = videoInfoResp.dpiStr;
            this.dpi = videoInfoResp.dpi;
            this.resDesc = videoInfoResp.resDesc;
            this.online = videoInfoResp.online;
            this.likeCount = videoInfoResp.likeCount;
            this.commentCount = videoInfoResp.commentCount;
            this.shareCount = videoInfoResp.shareCount;
            this.pendingStatus = videoInfoResp.pendingStatus;
            this.materialId = videoInfoResp.materialId;
            this.resourceType = videoInfoResp.resourceType;
            this.duration = videoInfoResp.duration;
            this.snapshotUrl = videoInfoResp.snapshotUrl;
            this.dynamicSnapshotUrl = videoInfoResp.dynamicSnapshotUrl;
            this.resUrlH265 = videoInfoResp.resUrlH265;
            this.resUrlLowBitrate = videoInfoResp.resUrlLowBitrate;
            this.resUrl = videoInfoResp.resUrl;
            this.materialType = videoInfoResp.materialType;
            this.redirectUrl = videoInfoResp.redirectUrl;
            this.uid = videoInfoResp.uid;


            if (videoInfoResp.user != null) {
                this.user = videoInfoResp.user;
            }

            if (videoInfoResp.topics != null) {
                this.topics = videoInfoResp.topics;
            }
            // Unlike user and topics, searchKey is copied even when the new value is null.
            this.searchKey = videoInfoResp.searchKey;
        }
    }

    public float getDpi() {
        // A positive dpiFloat is treated as a cached result. Zero or a negative value triggers a
        // parse, so when both strings are empty 0 is returned and parsing is tried again on the
        // next call.
        if (dpiFloat > 0) {
            return dpiFloat;
        }

        if (!TextUtils.isEmpty(this.dpi)) {
            // dpi wins over dpiStr when both are set, and the parsed value is stored so later
            // calls skip parsing.
            dpiFloat = EmojiChecker.parseDpi(this.dpi);
        } else if (!TextUtils.isEmpty(this.dpiStr)) {
            dpiFloat = EmojiChecker.parseDpi(this.dpiStr);
        }
        return dpiFloat;
    }

    public float getFeedsDpi() {
        // Caps the ratio at 1.33333. For example, 1.7778 becomes 1.33333, 0.5625 passes through
        // unchanged, and 0 comes back when no ratio is known.
        float dpi = getDpi();
        if (dpi > 1.33333f) {
            dpi = 1.33333f;
        }
        return dpi;
    }


    public String getDpiStr() {
        // Prefers dpi, then dpiStr; when both are empty it still returns dpiStr, which may be null
        // or "".
        if (!TextUtils.isEmpty(this.dpi)) {
            return this.dpi;
        } else if (!TextUtils.isEmpty(this.dpiStr)) {
            return this.dpiStr;
        }
        return this.dpiStr;
    }

    /**
     * A null user gives ""; otherwise whatever UserInfo.getAvatarUrl returns, which is passed on
     * unchecked.
     */
    public String getAvatarUrl() {
        if (user != null) {
            return user.getAvatarUrl();

        }
        return "";
    }

    /**
     * 使用32dp这个暂时的规定
     */
    public String getAvatarSnapUrl() {
        String url = getAvatarUrl();
        // A null or empty URL is returned as is, so this can return null when the user's avatar
        // URL is null.
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // The pixel size from dp2px(32) is used for both width and height, and 60 is passed to
            // ImageLoader2.getResizedUrl unchanged.
            int avatarSize = ScreenUtils.getInstance().dp2px(32);
            return ImageLoader2.getResizedUrl(url, 60, avatarSize, avatarSize);
        }
    }

    public long getUserId() {
        // Falls back to the user's uid only when the own uid is 0 or negative, and returns 0 when
        // there is neither.
        if (uid > 0) {
            return uid;
        }
        if (user != null) {
            return user.getUid();
        }
        return 0;
    }

    public String getNickname() {
        if (user != null) {
            return user.getNickName();
        }
        return "";
    }

    // 去掉resDesc内部的"\n"，替换为空格
    public String getResDesc() {
        // Only "\n" is replaced, so "a\nb" becomes "a b" while "\r" stays; null or empty gives "".
        if (!TextUtils.isEmpty(resDesc)) {
            return resDesc.replace("\n", " ");
        }
        return "";
    }


    /**
     * 获取播放地址，如果开关打开：优先播放h265
     * H264：0
     * H265：1
     * Bitrate：2 低码率。
     * 从h264换成h265时，如果h265为空那么取h264地址；
     */
    public String getCurUrl() {
        // H265 is used only when the Env switch is on and resUrlH265 is non-empty, which sets
        // videoType to 1. Otherwise resUrl is returned with videoType 0, even if resUrl is empty.
        // The low-bitrate URL is never picked here.
        if (Env.getInstance().isH265Enabled() && !FP.empty(resUrlH265)) {
            videoType = 1;
            return resUrlH265;
        } else {
            videoType = 0;
            return resUrl;
        }
    }

    public int getViewType(String url) {
        // Matching uses exact equality in the order resUrl, H265, low bitrate, so a URL equal to
        // several fields reports the first match and any other URL maps to 0. url must be non-null
        // because equals is called on it.
        if (url.equals(resUrl)) {
            return 0;//h264
        } else if (url.equals(resUrlH265)) {
            return 1;//h265
        } else if (url.equals(resUrlLowBitrate)) {
            return 2;//低码率
        } else {
            return 0;//未知
        }
    }

    public boolean isLocalVideo() {
        return resid == 0;
    }

    @Bindable
    public float getDpiFloat() {
        return dpiFloat;
    }

    public void setDpiFloat(float dpiFloat) {
        this.dpiFloat = dpiFloat;
        // Notifies only dpiFloat, not any derived label or URL property.
        notifyPropertyChanged(PropertyIds.dpiFloat);
    }

    public void setDpiStr(String dpiStr) {
        this.dpiStr = dpiStr;
        // Notifies PropertyIds._all rather than one id, as do setLiked, setVideoDeleted, setDpi
        // and setResDesc, so every bound expression on this object is re-evaluated.
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public int getPlayFrom() {
        return playFrom;
    }

    public void setPlayFrom(int playFrom) {
        this.playFrom = playFrom;
        notifyPropertyChanged(PropertyIds.playFrom);
    }

    @Bindable
    public boolean isVideoDeleted() {
        return isVideoDeleted;
    }


    @Bindable
    public int getLabelLevel() {
        // The first matching rule wins: 5 needs likes >1000 and comments >100, 4 likes >1000, 3
        // likes >100 and comments >10, 2 likes >100, 1 likes <5 and comments <2, and anything else
        // is 0. For example, 1500 likes and 50 comments give 4, and 50 likes and 20 comments give
        // 0. setLikeCount and setCommentCount notify only their own ids, not this derived
        // property.
        if (likeCount > 1000 && commentCount > 100) {
            return 5;
        } else if (likeCount > 1000) {
            return 4;
        } else if (likeCount > 100 && commentCount > 10) {
            return 3;
        } else if (likeCount > 100) {
            return 2;
        } else if (likeCount < 5 && commentCount < 2) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 获取左上角标签显示位置
     */
    public int getLabelId() {
        // Level N maps to labelId[N-1], so level 4 picks labelId[3]; level 0 returns -1 instead of
        // a drawable id.
        return getLabelLevel() != 0 ? labelId[getLabelLevel() - 1] : -1;
    }
    /**
     * 左上角标签，不显示cool类标签
     */
    public int getLabelIdWithoutCool() {
        // Levels 2 and 3, the two cool drawables, also give -1, so only levels 1, 4 and 5 return a
        // drawable.
        return getLabelLevel() != 2 && getLabelLevel() != 3
            && getLabelLevel() != 0 ? labelId[getLabelLevel() - 1] : -1;
    }
    public void setVideoDeleted(boolean videoDeleted) {
        isVideoDeleted = videoDeleted;
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
        notifyPropertyChanged(PropertyIds.online);
    }

    @Bindable
    public boolean isExistCreateScript() {
        return existCreateScript;
    }

    public void setExistCreateScript(boolean existCreateScript) {
        this.existCreateScript = existCreateScript;
        notifyPropertyChanged(PropertyIds.existCreateScript);
    }

    @Bindable
    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        notifyPropertyChanged(PropertyIds.likeCount);
    }

    @Bindable
    public int getPendingStatus() {
        return pendingStatus;
    }

    public void setPendingStatus(int pendingStatus) {
        this.pendingStatus = pendingStatus;
        notifyPropertyChanged(PropertyIds.pendingStatus);
    }

    @Bindable
    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
        notifyPropertyChanged(PropertyIds.materialId);
    }

    @Bindable
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        notifyPropertyChanged(PropertyIds.commentCount);
    }

    @Bindable
    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
        notifyPropertyChanged(PropertyIds.watchCount);
    }

    @Bindable
    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
        notifyPropertyChanged(PropertyIds.shareCount);
    }

    @Bindable
    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
        notifyPropertyChanged(PropertyIds.resourceType);
    }

    @Bindable
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        notifyPropertyChanged(PropertyIds.duration);
    }

    @Bindable
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
        notifyPropertyChanged(PropertyIds.videoType);
    }

    @Bindable
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyPropertyChanged(PropertyIds.position);
    }

    @Bindable
    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
        // Setting 0 makes isLocalVideo true.
        notifyPropertyChanged(PropertyIds.resid);
    }

    @Bindable
    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
        notifyPropertyChanged(PropertyIds.addTime);
    }

    @Bindable
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
        notifyPropertyChanged(PropertyIds.uid);
    }

    @Bindable
    public long getRecommendDeliverSrc() {
        return recommendDeliverSrc;
    }

    public void setRecommendDeliverSrc(long recommendDeliverSrc) {
        this.recommendDeliverSrc = recommendDeliverSrc;
        notifyPropertyChanged(PropertyIds.recommendDeliverSrc);
    }

    @Bindable
    public long getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(long intoTime) {
        this.intoTime = intoTime;
        notifyPropertyChanged(PropertyIds.intoTime);
    }

    @Bindable
    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
        notifyPropertyChanged(PropertyIds.snapshotUrl);
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
        // dpiFloat is not cleared here, so if getDpi has already cached a positive value the new
        // string has no effect on it.
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public String getDynamicSnapshotUrl() {
        return dynamicSnapshotUrl;
    }

    public void setDynamicSnapshotUrl(String dynamicSnapshotUrl) {
        this.dynamicSnapshotUrl = dynamicSnapshotUrl;
        notifyPropertyChanged(PropertyIds.dynamicSnapshotUrl);
    }

    @Bindable
    public String getClientExtend() {
        return clientExtend;
    }

    public void setClientExtend(String clientExtend) {
        this.clientExtend = clientExtend;
        notifyPropertyChanged(PropertyIds.clientExtend);
    }

    @Bindable
    public String getResUrlH265() {
        return resUrlH265;
    }

    public void setResUrlH265(String resUrlH265) {
        this.resUrlH265 = resUrlH265;
        notifyPropertyChanged(PropertyIds.resUrlH265);
    }

    @Bindable
    public String getResUrlLowBitrate() {
        return resUrlLowBitrate;
    }

    public void setResUrlLowBitrate(String resUrlLowBitrate) {
        this.resUrlLowBitrate = resUrlLowBitrate;
        notifyPropertyChanged(PropertyIds.resUrlLowBitrate);
    }

    @Bindable
    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
        notifyPropertyChanged(PropertyIds.resUrl);
    }

    @Bindable
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        notifyPropertyChanged(PropertyIds.redirectUrl);
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
        notifyPropertyChanged(PropertyIds._all);
    }

    @Bindable
    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
        notifyPropertyChanged(PropertyIds.materialType);
    }

    @Bindable
    public String getFlShotCmd() {
        return flShotCmd;
    }

    public void setFlShotCmd(String flShotCmd) {
        this.flShotCmd = flShotCmd;
        notifyPropertyChanged(PropertyIds.flShotCmd);
    }

    @Bindable
    public String getFlShotIconUrl() {
        return flShotIconUrl;
    }

    public void setFlShotIconUrl(String flShotIconUrl) {
        this.flShotIconUrl = flShotIconUrl;
        notifyPropertyChanged(PropertyIds.flShotIconUrl);
    }

    @Bindable
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        notifyPropertyChanged(PropertyIds.token);
    }

    @Bindable
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
        notifyPropertyChanged(PropertyIds.strategy);
    }

    @Bindable
    public boolean isHasDownloadedCover() {
        return hasDownloadedCover;
    }

    public void setHasDownloadedCover(boolean hasDownloadedDoodle) {
        this.hasDownloadedCover = hasDownloadedDoodle;
        notifyPropertyChanged(PropertyIds.hasDownloadedCover);
    }

    @Bindable
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
        notifyPropertyChanged(PropertyIds.user);
    }

    @Bindable
    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
        notifyPropertyChanged(PropertyIds.topics);
    }

    @Bindable
    public List<CommentResultRoot.CommentResult> getCacheCommentList() {
        return cacheCommentList;
    }

    public void setCacheCommentList(List<CommentResultRoot.CommentResult> cacheCommentList) {
        this.cacheCommentList = cacheCommentList;
        notifyPropertyChanged(PropertyIds.cacheCommentList);
    }

    @Bindable
    public List<RecommendFeedComment> getCommentViews() {
        return commentViews;
    }

    public void setCommentViews(List<RecommendFeedComment> commentViews) {
        this.commentViews = commentViews;
        notifyPropertyChanged(PropertyIds.commentViews);
    }

    /**
     * 播放高码率还是低码率
     */
    public String getFitPlayUrl() {
        // When regardAsCaton holds, which requires a non-empty low-bitrate URL, that URL is
        // returned and videoType is left unchanged. Otherwise getCurUrl runs and sets videoType to
        // 0 or 1.
        boolean isUseRate = regardAsCaton();
        return isUseRate ? resUrlLowBitrate : getCurUrl();
    }

    /**编辑情况下启用
     * 优先低码率；否则只返回H264地址，H265时返回空串*/
    public String getExportPlayUrl(){
        String url = "";
        // The low-bitrate branch leaves videoType untouched.
        boolean isUseRate = regardAsCaton();
        if (isUseRate){
              url =  resUrlLowBitrate;
        }else {
            // getCurUrl is called for its videoType side effect as well as its URL. When H265 is
            // chosen, "" is returned and videoType stays 1 afterwards. For example, with the
            // switch on and resUrlH265 set the result is "".
            String videoUrl = getCurUrl();
            if (videoType!=0){
                url = "";
            }else {
                url = videoUrl;
            }
        }
        return url;
    }

    public String getLowBitUrlAndUse() {
        // Sets videoType to 2 without notification and returns resUrlLowBitrate even when it is
        // null or empty; PlayConfig is not consulted.
        videoType = 2;
        return resUrlLowBitrate;
    }
    /**
     * 是否使用低码率播放：有低码率地址时，强制低码率，或开启自动低码率且网络弱
     */
    private boolean regardAsCaton(){
        // Without a low-bitrate URL the answer is false whatever the config says. Otherwise a
        // forced setting wins, and auto mode applies only while the network is weak.
        return TextUtils.isEmpty(resUrlLowBitrate) ?
                false :
                PlayConfig.getInstance().isLowBitrateForced() || (PlayConfig.getInstance().isAutoLowBitrate() && PlayConfig.getInstance().isNetworkWeak()) ;
    }

    @Keep
    public static class LikeVideosResult implements Serializable {
        /**
         * Both fields are final; the list reference is stored as given.
         */
        public final List<VideoInfoResp> list;
        public final boolean isEnd; // 是否已经到最后一页了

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

    /**
     * Mutable result wrapper; code and message are carried alongside the list and are not
     * interpreted here.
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
}

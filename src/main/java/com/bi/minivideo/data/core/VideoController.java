/*
 * Keeps the playback state for one short video in an abstract base class. That state is a shared
 * BaseVideoData record plus a server like count and a local click tally. The record is filled
 * either from a server detail record through changeToShortData or from a VideoBaseInfo through
 * setLocalVideoUrl, and the getters read it back. A resource id of 0 marks a local video, which
 * affects isLocalVideo and getLocalVideoState. requestData hands its Bundle to handleExtraData, an
 * empty hook for subclasses. A few getters check the record for null and return defaults, while
 * the rest read it directly.
 */
package com.bi.minivideo.data.core;

import android.os.Bundle;

import com.bi.baseapi.shenqu.ShenquDetailMarshall;
import com.bi.utils.VideoTypeUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * 播放控制器
 */
public abstract class VideoController{
    /**
     * 标识
     */
    public static final String TAG = "VideoController";
    /**
     * 保存最后一次请求数据的时间
     */
    private long mLoadDateTime;
    /**
     * 短视频资源实例
     */
    protected BaseVideoData mBaseVideoData;
    /**
     * 赞数
     */
    protected long mLikeCount;
    /**
     * 本地点赞点击数
     */
    protected long mClickCount;
    /**
     * 视频基础信息
     */
    public static class VideoBaseInfo implements Serializable {
        /**
         * 播放地址
         */
        public String resUrl;
        /**
         * 分辨率
         */
        public float dpi;
        /**
         * 视频的高清播放地址
         */
        public String highUrl;
        /**
         * 视频ID
         */
        public long resId;
        /**
         * 话题ID
         */
        public long topicId;
        /**
         * 视频缩略图地址
         */
        public String snapshotUrl;
        /**
         * 视频标签名称
         */
        public String videoLabelName;
        /**
         * 视频标签ID
         */
        public long videoLabelType = -1;
        /**
         * 算法类型
         */
        public String algorithmtype;
        /**
         * 播放来源
         */
        public int playFrom;

        @Override
        public String toString() {
            return "VideoBaseInfo{" +
                    "resUrl='" + resUrl + '\'' +
                    ", resId=" + resId +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype +
                    "', playFrom='" + playFrom + '}';
        }
    }


    /**
     * 保存播放的短视屏数据
     */
    public class BaseVideoData {
        /**
         * 短视频返回数据，本地视频时为空
         */
        public ShenquDetailMarshall mDetailMarshall;

        /**
         * 视频ID标识，为0时是本地视频
         */
        public long mResId;

        /**
         * 视频播放地址
         */
        public String mUrl;

        /**
         * 本地视频ID
         */
        public String mLocalVideoId;

        /**
         * 发布状态
         */
        public int mLocalVideoState;

        /**
         * 视频的高度比率
         */
        public float dpi;
        /**
         * 视频封面图
         */
        public String snapshotUrl;
        /**
         * 视频标签名称
         */
        public String videoLabelName;
        /**
         * 视频标签ID
         */
        public long videoLabelType = -1;

        /**
         * 算法类型
         */
        public String algorithmtype;
        /**
         * 播放来源
         */
        public int playFrom;

        @Override
        public String toString() {
            return "BaseVideoData{" +
                    "mDetailMarshall=" + mDetailMarshall +
                    ", mResId=" + mResId +
                    ", mUrl='" + mUrl + '\'' +
                    ", mLocalVideoId='" + mLocalVideoId + '\'' +
                    ", mLocalVideoState=" + mLocalVideoState +
                    ", dpi=" + dpi +
                    ", snapshotUrl='" + snapshotUrl + '\'' +
                    ", videoLabelName='" + videoLabelName + '\'' +
                    ", videoLabelType=" + videoLabelType +
                    "', algorithmtype='" + algorithmtype +
                    "', playFrom='" + playFrom + '}';
        }
    }

    /**
     * 请求数据，交给handleExtraData处理额外的数据
     *
     * @param extraData
     */
    public void requestData(Bundle extraData) {
        // The base class does nothing else with extraData, so any parsing has to happen in a
        // subclass override of handleExtraData.
        handleExtraData(extraData);
    }

    /**
     * 处理额外的数据，由子类实现
     *
     * @param extraData
     */
    protected void handleExtraData(Bundle extraData) {
    }

    /**
     * 设置本地视频播放时的视频资源信息
     *
     * @param dataInfo
     */
    protected void setLocalVideoUrl(VideoBaseInfo dataInfo) {
        // Copies every VideoBaseInfo field except highUrl and topicId into the shared record,
        // which must already exist. mDetailMarshall, mLocalVideoId and mLocalVideoState keep their
        // earlier values. A resId of 0 makes isLocalVideo report true afterwards.
        mBaseVideoData.mResId = dataInfo.resId;
        mBaseVideoData.mUrl = dataInfo.resUrl;
        mBaseVideoData.dpi = dataInfo.dpi;
        mBaseVideoData.snapshotUrl = dataInfo.snapshotUrl;
        mBaseVideoData.videoLabelName = dataInfo.videoLabelName;
        mBaseVideoData.videoLabelType = dataInfo.videoLabelType;
        mBaseVideoData.algorithmtype = dataInfo.algorithmtype;
        mBaseVideoData.playFrom = dataInfo.playFrom;
        isLocalVideo();
    }

    /**
     * 返回最后请求结果的时间
     *
     * @return
     */
    public long getRequestDataTime() {
        // Stays 0 until a subclass calls setRequestDataTime; the unit is whatever value that
        // caller passes.
        return mLoadDateTime;
    }

    /**
     * 设置请求时间
     *
     * @param time
     */
    protected void setRequestDataTime(long time) {
        mLoadDateTime = time;
    }

    /**
     * 判断是否本地视频数据
     *
     * @return 如果是返回true,否则返回false
     */
    public boolean isLocalVideo() {
        // Only an id of exactly 0 counts as local, and any other id counts as a server video.
        // Throws NullPointerException when mBaseVideoData is null.
        return mBaseVideoData.mResId == 0;
    }

    /**
     * 返回短视频的详细数据，有可能是null
     *
     * @return
     */
    public ShenquDetailMarshall getShenquDetailMarshall() {
        // Null for local videos, and null until changeToShortData has stored a record, because
        // setLocalVideoUrl never sets this field.
        return mBaseVideoData.mDetailMarshall;
    }

    /**
     * 获取视频用户ID
     *
     * @return
     */
    public long getVideoOwnerId() {
        // Both references are checked, so a controller with no record, or with a record that has
        // no detail, yields 0 instead of throwing.
        if (mBaseVideoData != null && mBaseVideoData.mDetailMarshall != null) {
            return mBaseVideoData.mDetailMarshall.ownerId.longValue();
        } else {
            return 0L;
        }
    }

    /**
     * 保存的宽高比
     *
     * @return
     */
    public float getVideoInfoDpi() {
        // Holds the height ratio from the server record's getHeightRatio, or the dpi copied from a
        // VideoBaseInfo.
        return mBaseVideoData.dpi;
    }

    /**
     * 返回本地的视频ID
     *
     * @return
     */
    public String getLocalVideoId() {
        return mBaseVideoData.mLocalVideoId;
    }

    /**
     * 如果当前是本地视频，返回本地视频的状态，否则返回0
     *
     * @return
     */
    public int getLocalVideoState() {
        // Example: mResId 0 with a stored state of 2 returns 2, while mResId 5 returns 0 whatever
        // state is stored.
        if (mBaseVideoData.mResId == 0L) {
            return mBaseVideoData.mLocalVideoState;
        }
        return 0;
    }

    /**
     * 返回本地的视频播放地址
     *
     * @return
     */
    public String getVideoPlayUrl() {
        return mBaseVideoData.mUrl;
    }

    /**
     * 返回视频资源ID
     *
     * @return
     */
    public long getVideoResId() {
        // Unlike isLocalVideo, this tolerates a missing record and returns 0, which a caller
        // cannot tell apart from a local video's id.
        if(mBaseVideoData == null) {
            return 0L;
        }
        return mBaseVideoData.mResId;
    }
    /**
     * 获取视频封面图
     *
     * @return
     */
    public String getVideoSnapshotUrl() {
        return mBaseVideoData.snapshotUrl;
    }
    /**
     * 获取视频标签名称
     *
     * @return
     */
    public String getVideoLableName() {
        return mBaseVideoData.videoLabelName;
    }
    /**
     * 获取视频标签ID
     *
     * @return
     */
    public long getVideoLableType() {
        return mBaseVideoData.videoLabelType;
    }

    /**
     * 获取视频的数据
     *
     * @return
     */
    public BaseVideoData getVideoBaseVideoDatae() {
        // Returns the live shared record rather than a copy, so changes made through it show up in
        // every getter.
        return mBaseVideoData;
    }

    /**
     * 获取视频来源从哪个地方播放的
     *
     * @return
     */
    public int getVideoPlay_From() {
        // Returns 0 when there is no record, the same value resetBaseVideoData stores.
        return mBaseVideoData == null ? 0 : mBaseVideoData.playFrom;
    }

    /**
     * 获取视频算法类型
     */
    public String getVideoAlgorithmtype() {
        return mBaseVideoData.algorithmtype;
    }

    /**
     * 获取视频类型，没有视频数据时返回1
     * @return 视频类型
     */
    protected int getVideoType() {
        // With a record, the type is derived from the resource id by VideoTypeUtils; without one,
        // the fixed value 1 is returned.
        return mBaseVideoData != null ? VideoTypeUtils.getVideoType(mBaseVideoData.mResId) : 1;
    }

    /**
     * 累加点赞点击数
     *
     * @param clickNum
     */
    public void addLikeClickCount(int clickNum) {
        // Only the local tally changes; mLikeCount keeps the server count until the next
        // changeToShortData, which zeroes this tally.
        mClickCount +=clickNum;
    }

    /**
     * 获取赞数加本地点击数
     *
     * @return
     */
    public long getLikeCountNum() {
        // Example: a server count of 10 followed by two calls to addLikeClickCount(1) gives 12,
        // and a negative clickNum lowers the sum.
        return mLikeCount + mClickCount;
    }

    /**
     * 从一条数据转换并初始化所有数据
     *
     * @param marshall
     */
    protected void changeToShortData(ShenquDetailMarshall marshall) {
        // A null marshall only logs a message and leaves every field as it was.
        if(marshall != null) {
            mBaseVideoData.mDetailMarshall = marshall;
            // Overwrites the id, url, height ratio, snapshot and labels from the server record;
            // algorithmtype, playFrom, mLocalVideoId and mLocalVideoState are left unchanged.
            mBaseVideoData.mResId = marshall.resId.longValue();
            mBaseVideoData.mUrl = marshall.videoUrl;
            mBaseVideoData.dpi = marshall.getHeightRatio();
            mBaseVideoData.snapshotUrl = marshall.getOriginalSnapshotUrl();
            mBaseVideoData.videoLabelType = marshall.getVideoLabelType();
            mBaseVideoData.videoLabelName = marshall.getVideoLabelName();
            // parseLong throws NumberFormatException when the like count string is null or not a
            // plain decimal number. By then the fields above have already been overwritten.
            mLikeCount = Long.parseLong(marshall.getLikeCount());
            // Zeroing the tally stops clicks made on the previous video from being added to the
            // new server count.
            mClickCount = 0;
        } else {
            MLog.info(TAG, "changeToShortData marshall is null");
        }
    }

    /**
     * 重置算法类型和播放来源
     */
    protected void resetBaseVideoData() {
        // Clears only the two fields that changeToShortData never sets, so they do not carry over
        // to the next video unless they are set again.
        mBaseVideoData.algorithmtype = null;
        mBaseVideoData.playFrom = 0;
    }

    /**
     * 获取视频的appid,由各个视频实现者自己定义
     *
     * @return
     */
    public String getVideoAppid() {
        // The base value is an empty string, and subclasses override this to supply their own app
        // id.
        return "";
    }
}

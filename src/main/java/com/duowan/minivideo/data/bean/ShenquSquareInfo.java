/*
 * Turns square-feed protocol records into item models and maps those models to int view types.
 * convert reads the numeric type of each ShenquProtocol.ShenquSquareMarshall and builds the
 * matching nested subclass. getItemViewType turns a model back into an ordinal of SquareItemType.
 * The base class holds the fields shared by every kind: video id, redirect and snapshot URLs,
 * aspect ratio, algorithm type, a statistics Property and the user logo. The subclasses add what
 * each kind needs.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场数据类
 *
 * 跟ShenquProtocol有同样属性的字段，请观察协议字段是否改变
 */
@DontProguardClass
public abstract class ShenquSquareInfo extends ShenquBaseSquareInfo {

    /**
     * Defaults to empty, and convert fills it only for net items.
     */
    public String videoId = "";
    public String redirectUrl;
    public String snapshotUrl;
    /**
     * The default 3/4f is 0.75. convert overwrites it with EmojiChecker.parseDpi of the snapshot
     * DPI for net, topic and H5 items.
     */
    public float ratio = 3/4f;
    public String algorithmType;
    public Property property;

    public String userLogoUrl;
    public int userLogoIndex;

    /**
     * Each item gets its own fresh Property here, and convert then replaces it with
     * originData.getProperty() for the known kinds.
     */
    public ShenquSquareInfo() {
        property = new Property();
    }

    /**
     * Only the ordinals of these constants are used, as ints. Reordering them changes the numbers
     * getItemViewType returns.
     */
    public enum SquareItemType {
        VIDEO_LOCAL,
        VIDEO_NET,
        VIDEO_TOPIC,
        VIDEO_H5,
        VIDEO_SAME_CITY
    }

    /**
     * Subclasses are tested in order: local gives 0, net 1, topic 2 and H5 3. A null argument and
     * any other subclass, such as ShenquUnknownTypeInfo, also give 0, the same number as
     * VIDEO_LOCAL.
     */
    public static final int getItemViewType(ShenquSquareInfo info) {
        if(info == null) {
            return 0;
        } else if(info instanceof SquareLocalInfo) {
            return SquareItemType.VIDEO_LOCAL.ordinal();
        } else if(info instanceof SquareNetInfo) {
            return SquareItemType.VIDEO_NET.ordinal();
        } else if(info instanceof SquareTopicInfo) {
            return SquareItemType.VIDEO_TOPIC.ordinal();
        } else if(info instanceof SquareH5Info) {
            return SquareItemType.VIDEO_H5.ordinal();
        }
        return 0;
    }

    /**
     * Elements are converted in list order. Unknown types become ShenquUnknownTypeInfo entries
     * instead of being dropped, so the output size equals the input size. When FP.empty reports
     * the input empty, an empty list is returned, never null.
     */
    public static List<ShenquSquareInfo> convert(List<ShenquProtocol.ShenquSquareMarshall> originDatas) {
        List<ShenquSquareInfo> ret = new ArrayList<ShenquSquareInfo>();
        if(!FP.empty(originDatas)) {
            for (ShenquProtocol.ShenquSquareMarshall marshall : originDatas) {
                ret.add(ShenquSquareInfo.convert(marshall));
            }
        }
        return ret;
    }

    /**
     * Dispatches on originData.type, which must be non-null because intValue is called on it.
     * Types 0, 1 and 4 build a SquareNetInfo, 2 builds a SquareTopicInfo, 3 builds a SquareH5Info,
     * and any other value gives an empty ShenquUnknownTypeInfo. For example, type 2 copies the
     * snapshot and redirect URLs, the title as topicName, the banner color, the property and the
     * algorithm type.
     */
    public static ShenquSquareInfo convert(ShenquProtocol.ShenquSquareMarshall originData) {
        switch (originData.type.intValue()) {
            case 0:
            case 1:
            case 4:
                SquareNetInfo normalNetInfo = new SquareNetInfo();
                // The value from getShenquIdFromRedirectUrl is turned into a String by
                // concatenating it with an empty string.
                normalNetInfo.videoId = "" + originData.getShenquIdFromRedirectUrl();
                normalNetInfo.snapshotUrl = originData.snapshotUrl;
                normalNetInfo.ratio = EmojiChecker.parseDpi(originData.snapShotDpi);
                normalNetInfo.videoEditContent = originData.getresDesc();
                normalNetInfo.userLogoUrl = originData.logoUrl;
                // logoIdx must be non-null here, since intValue is called on it.
                normalNetInfo.userLogoIndex = originData.logoIdx.intValue();
                normalNetInfo.videoLikeCounts = originData.getLikeCount();
                normalNetInfo.redirectUrl = originData.redirectUrl;
                normalNetInfo.property = originData.getProperty();
                normalNetInfo.nickName = originData.getNickName();
                normalNetInfo.commentNum = originData.getCommentNum();
                normalNetInfo.algorithmType = originData.getAlgorithmType();
                normalNetInfo.playCount = originData.getPlayCount();
                normalNetInfo.videoLabelType = originData.getResourceType();
                normalNetInfo.videoLabelTypeName = originData.getResourceTypeName();
                normalNetInfo.distance = originData.getDistance();
                normalNetInfo.locationText = originData.getLocationText();
                normalNetInfo.location = originData.getLocation();
                return normalNetInfo;
            // Topic and H5 items leave videoId at its empty default and leave the user logo fields
            // unset.
            case 2:
                SquareTopicInfo topicInfo = new SquareTopicInfo();
                topicInfo.snapshotUrl = originData.snapshotUrl;
                topicInfo.redirectUrl = originData.redirectUrl;
                topicInfo.topicName = originData.getTitle();
                topicInfo.ratio = EmojiChecker.parseDpi(originData.snapShotDpi);
                topicInfo.color = originData.getTopicBannerColor();
                topicInfo.property = originData.getProperty();
                topicInfo.algorithmType = originData.getAlgorithmType();
                return topicInfo;
            case 3:
                SquareH5Info h5Info = new SquareH5Info();
                h5Info.snapshotUrl = originData.snapshotUrl;
                h5Info.redirectUrl = originData.redirectUrl;
                h5Info.ratio = EmojiChecker.parseDpi(originData.snapShotDpi);
                h5Info.property = originData.getProperty();
                h5Info.algorithmType = originData.getAlgorithmType();
                return h5Info;
            // No field is filled for an unrecognized type.
            default:
                return new ShenquUnknownTypeInfo();
        }
    }


    /**
     * Item for a local video. convert never creates one, and getItemViewType maps it to 0.
     */
    public static class SquareLocalInfo extends ShenquSquareInfo {

        public String videoEditContent = "";
        public String state = "";
        public String nickName = "";
        public String msg = "";
        public int errorCode;
    }

    /**
     * Network video item that convert fills for types 0, 1 and 4, copying the counts and location
     * strings straight from the protocol getters.
     */
    public static class SquareNetInfo extends ShenquSquareInfo {

        public String nickName = "";
        public long videoLikeCounts;
        public long playCount;
        public String videoEditContent = "";
        public long commentNum;
        public long videoLabelType;
        public String videoLabelTypeName;
        public String distance;
        public String locationText;
        public String location;
    }

    /**
     * color holds the topic banner color as a long, taken from getTopicBannerColor.
     */
    public static class SquareTopicInfo extends ShenquSquareInfo {

        public String topicName;
        public long color;
    }

    /**
     * Carries only the shared base fields, filled for type 3.
     */
    public static class SquareH5Info extends ShenquSquareInfo {
    }

    /**
     * Placeholder for an unrecognized type; it keeps the constructor defaults.
     */
    public static class ShenquUnknownTypeInfo extends ShenquSquareInfo {
    }
}

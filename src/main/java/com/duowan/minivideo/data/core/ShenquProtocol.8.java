package com.duowan.minivideo.data.core;

import android.net.Uri;
import android.text.TextUtils;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.shenqu.ShenquConfigItem;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenquProtocol {

    /**
     * A member entry is read as type, a 64-bit uid, logo, then a string map. The uid here is
     * Uint64, while the other uids in this file are Uint32, so the pop width must match what the
     * server packs for this message.
     */
    public static class VideoTopicGroupMemberMarshall implements ShenquConfigItem, Marshallable, Serializable {
        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";//头像的地址
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack unpack) {
            type = unpack.popUint32();
            uid = unpack.popUint64();
            logo = unpack.popString();
            // The map is the last field. Any new field must be popped at its wire position, or
            // every field after it is misread.
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void marshall(Pack pack) {

        }

        @Override
        public String toString() {
            return "VideoTopicGroupMemberMarshall{" +
                    "type=" + type +
                    ", uid=" + uid +
                    ", logo='" + logo + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Several request and response classes below share MSG_MAX_MOBILE_USERINFO and differ only in
     * their min type. Each message therefore needs a max/min pair that no other class uses.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    public static class QueryShenquFavorCountByIdReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_REQ;
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {
            // This reads back exactly what toString writes, anchorId then the map, so the two
            // methods must change together.
            Unpack up = new Unpack(byteString.getBytes());
            this.anchorId = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pa = new Pack();
            pa.push(this.anchorId);
            MarshalContainer.marshalMapStringString(pa, extendInfo);
            byteString.setBytes(pa.toBytes());
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquUserLikedListReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pa = new Pack();
            pa.push(this.uid);
            pa.push(this.offset);
            pa.push(this.count);
            MarshalContainer.marshalMapStringString(pa, extendInfo);
            byteString.setBytes(pa.toBytes());
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class QueryShenquUserLikedListRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_RSP;

        /**
         * These fields stay null until unString runs, so reading them from a freshly built
         * instance gives null, not 0.
         */
        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 count;
        public Uint32 endFlag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {
            Unpack up = new Unpack(byteString.getBytes());
            this.result = up.popUint32();
            this.uid = up.popUint32();
            this.offset = up.popUint32();
            this.count = up.popUint32();
            this.endFlag = up.popUint32();

            // The item list follows the five numeric fields and comes before the map. Its entries
            // are read by ShenquDetailMarshall, so that class's pop order is part of this layout.
            UnmarshalContainer.unmarshalColMarshallable(up, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    public static class ShenquVideoSquareReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_REQ;
        public String querykey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            // push returns the same Pack, so the chain writes querykey, start and offset in that
            // order before the map.
            pak.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pak, extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    public static class ShenquVideoSquareRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_RSP;

        public Uint32 result = new Uint32(0);
        public String queryKey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public List<ShenquSquareMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack pak = new Unpack(byteString.getBytes());
            result = pak.popUint32();
            queryKey = pak.popString();
            start = pak.popUint32();
            offset = pak.popUint32();
            // Each entry is read by ShenquSquareMarshall.unmarshall, so its seven pops are part of
            // this response's layout.
            UnmarshalContainer.unmarshalColMarshallable(pak, content, ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pak, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }


    public static class ShenquVideoMusicReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_REQ;
        /**
         * These fields are package-private, so only code in this package can set them. The wire
         * layout matches the square request, and only the min type differs.
         */
        String querykey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            // This is the same order as the square request: query key, start, offset, map.
            pak.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pak, extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    public static class ShenquVideoMusicRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_RSP;

        Uint32 result = new Uint32(0);
        String queryKey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        List<ShenquSquareMarshall> content = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack pak = new Unpack(byteString.getBytes());
            result = pak.popUint32();
            queryKey = pak.popString();
            start = pak.popUint32();
            offset = pak.popUint32();
            // The decoding matches the square response field for field, and entries are read by
            // ShenquSquareMarshall.
            UnmarshalContainer.unmarshalColMarshallable(pak, content, ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pak, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    public static class ShenquSquareMarshall implements Marshallable, Serializable {
        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        /**
         * This map is keyed by numeric tag. The getters below look up with a freshly built Uint32
         * each time, so they find an entry only if Uint32 equality and hashing go by value.
         */
        public Map<Uint32, String> extend = new HashMap<>();

        @Override
        public void unmarshall(Unpack unpack) {
            // The four strings come first, then logoIdx and type, then the tagged map. The getters
            // read only from that map.
            redirectUrl = unpack.popString();
            snapshotUrl = unpack.popString();
            snapShotDpi = unpack.popString();
            logoUrl = unpack.popString();
            logoIdx = unpack.popUint32();
            type = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32String(unpack, extend);
        }

        @Override
        public void marshall(Pack pack) {

        }

        public long getShenquIdFromRedirectUrl() {
            try {
                // This takes the third path segment as the id. A path like "/v/detail/42" splits
                // into ["v", "detail", "42"] and yields 42. A path with fewer than three segments
                // throws inside the try, and the method then logs and returns -1.
                return StringUtils.safeParseLong(Uri.parse(redirectUrl).getPathSegments().get(2));
            } catch (Throwable e) {
                MLog.error("ShenquSquareMarshall", "getShenquIdFromRedirectUrl failed", e);
                return -1L;
            }
        }

        public long getLikeCount() {
            // An absent tag gives null, and Long.parseLong(null) throws. So a missing count and a
            // non-numeric count both end in a logged error and a result of 0.
            String likeCountStr = extend.get(new Uint32(1001));
            long value = 0;
            try {
                value = Long.parseLong(likeCountStr);
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }


        public Property getProperty() {
            // The tag-1006 value is used as both the property name and its value, so the property
            // holds one entry whose name equals its content.
            String queryKey = extend.get(new Uint32(1006));
            Property pro = new Property();
            pro.putString(queryKey, queryKey);
            return pro;
        }

        public String getTitle() {
            // Like the other string getters here, this returns null when the tag is absent, so
            // callers must handle null.
            String title = extend.get(new Uint32(1003));
            return title;
        }
        public String getresDesc() {
            String resDesc = extend.get(new Uint32(1015));
            return resDesc;
        }
        //通天塔封面颜色
        public long getTopicBannerColor() {
            // The value is parsed as a signed decimal long. Text such as "#FF0000" or "0xFF0000"
            // is not decimal, so it fails, is logged, and the color falls back to 0.
            String color = extend.get(new Uint32(1002));
            long value = 0;
            try {
                value = Long.parseLong(color);
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getSongName() {
            String title = extend.get(new Uint32(1009));
            return title;
        }

        public String getNickName() {
            String title = extend.get(new Uint32(1010));
            return title;
        }


        public long getCommentNum() {
            try {
                String likeCountStr = extend.get(new Uint32(1016));
                // The empty check keeps a missing or blank value from throwing, so only
                // non-numeric text gets logged. In every failing case the result is 0.
                if (!TextUtils.isEmpty(likeCountStr)) {
                    return Long.parseLong(likeCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return 0;
        }

        public long getPlayCount() {
            long value = 0;
            try {
                String playCountStr = extend.get(new Uint32(1000));
                // This is the same guard as the comment count: absent or blank gives 0 without
                // logging, and a non-numeric value gives 0 with a logged error.
                if (!TextUtils.isEmpty(playCountStr)) {
                    value = Long.parseLong(playCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getAlgorithmType() {
            String value = null;
            try {
                value = extend.get(new Uint32(1017));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public long getResourceType() {
            long value = 0;
            try {
                String playCountStr = extend.get(new Uint32(1018));
                // Absent or blank gives 0 quietly, and non-numeric text gives 0 and is logged.
                if (!TextUtils.isEmpty(playCountStr)) {
                    value = Long.parseLong(playCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getResourceTypeName() {
            String value = null;
            try {
                value = extend.get(new Uint32(1019));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getDistance() {
            String value = null;
            try {
                value = extend.get(new Uint32(1020));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getLocation() {
            // The "" start value is overwritten by the map lookup, so this returns null rather
            // than "" when tag 1021 is absent.
            String value = "";
            try {
                value = extend.get(new Uint32(1021));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        public String getLocationText() {
            String value = null;
            try {
                value = extend.get(new Uint32(1022));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }
    }

    /**
     * @brief 通天塔 主题列表请求
     */
    public static class QueryTinyVideoTopicReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_REQ;

        public String topicName = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        /**
         * This defaults to 1, unlike the other numeric request fields, which start at 0. It is
         * sent as 1 unless the caller sets it.
         */
        public Uint32 topicType = new Uint32(1);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            // The wire order here is name, count, offset, then type, so count goes out before
            // offset even though the fields are declared the other way round. Swapping these two
            // pushes would make the server read each value as the other.
            pak.push(this.topicName).push(this.count).push(this.offset).push(this.topicType);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    public static class QueryTinyVideoTopicRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_RSP;

        /**
         * These fields stay null until unString runs.
         */
        public Uint32 result;

        public Uint64 topicId; //话题id
        public String bannerUrl = "";
        public String topicName = "";
        public String introduction = "";
        public Uint32 userCnt;      //此通天塔话题下有多少个用户
        public Uint32 workCount;  //此通天塔话题下有多少个视频
        public Uint32 pageCount;
        public Uint32 page;

        public List<TinyVideoTopicMarshall> lt = new ArrayList<>();//话题列表返回信息
        public Uint32 topicType;

        public Uint32 isLast; //0:not last page 1:last page

        public String errorInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack up = new Unpack(byteString.getBytes());
            this.result = up.popUint32();
            this.topicId = up.popUint64();
            this.bannerUrl = up.popString();
            this.topicName = up.popString();
            this.introduction = up.popString();
            this.userCnt = up.popUint32();
            this.workCount = up.popUint32();
            this.pageCount = up.popUint32();
            this.page = up.popUint32();

            // The topic list sits in the middle of the message, between page and topicType. The
            // fields after it are reached only once the whole list has been consumed, so a new
            // field must be placed by wire position.
            UnmarshalContainer.unmarshalColMarshallable(up, this.lt, TinyVideoTopicMarshall.class);

            this.topicType = up.popUint32();
            // Per the field's note, 0 means more pages follow and 1 means this is the last page.
            this.isLast = up.popUint32();
            this.errorInfo = up.popString();
            UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * 查询话题关注状态
     */
    public static class QueryVideoTopicGroupIsFollowReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_REQ;

        public String topicName = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            pak.push(this.topicName);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * 关注转态
     */
    public static class QueryVideoTopicGroupIsFollowRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false; //0未关注 1已关
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            // Unlike the other responses in this file, this one carries the topic name and the
            // flag before the result code. The pops must keep that order, or the flag and result
            // are read from the wrong bytes and the map after them is misread too.
            this.topicName = unpack.popString();
            this.isSuccess = unpack.popBoolean();
            this.result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString bs) {

        }
    }

    /**
     * 关注话题请求
     */
    public static class QueryVideoTopicGroupFollowReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_REQ;

        public String topicName = "";
        public Map<String, String> extendInfo = new HashMap<>();
        /**
         * This is package-private with a default of 0, so callers outside this package cannot
         * change it and always send 0 after the name.
         */
        Uint32 type = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            // The type follows the name and comes before the map.
            pak.push(this.topicName).push(this.type);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * 关注通天塔
     */
    public static class QueryVideoTopicGroupFollowRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false; //0未关注 1已关
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            // This has the same layout as the follow-state response: name, flag, result, then the
            // map. Result comes third here, not first.
            this.topicName = unpack.popString();
            this.isSuccess = unpack.popBoolean();
            this.result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString bs) {

        }
    }

    /**
     * 查询话题的成员列表
     */
    public static class QueryVideoTopicGroupMemberReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_REQ;

        public String topicName = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            Pack pak = new Pack();
            pak.push(this.topicName);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * 话题的成员列表
     */
    public static class QueryVideoTopicGroupMemberRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_RSP;

        public Uint32 result;
        public String topicName = "";
        public List<VideoTopicGroupMemberMarshall> memberMarshallsList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // This response starts with the result code, unlike the follow responses above, where
            // the result comes after the name and flag.
            this.result = unpack.popUint32();
            this.topicName = unpack.popString();
            // Members are read by VideoTopicGroupMemberMarshall.unmarshall, so its pop order is
            // part of this response's layout.
            UnmarshalContainer.unmarshalColMarshallable(unpack, memberMarshallsList, VideoTopicGroupMemberMarshall.class);

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }
}

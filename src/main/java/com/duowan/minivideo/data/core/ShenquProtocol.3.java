package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire messages for the Shenqu services. Each class is one message, keyed by its max type and min
 * type together. Requests only write themselves in toString and responses only read themselves in
 * unString; the opposite method is left empty in each. Field order inside toString and unString is
 * the wire layout, so it must match the peer exactly.
 */
public class ShenquProtocol {

    /**
     * Max type codes. Every message class in this file uses MSG_MAX_MOBILE_USERINFO, so the min
     * type alone tells them apart. Two classes must never share a min type.
     */
    public static final class MsgMaxType {
        public static final Uint32 
        // 用户信息
        MSG_MAX_MOBILE_USERINFO = new Uint32(3110),
        MSG_MAX_MOBILE_COMMENT = new Uint32(10003),
        MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119),
        MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119),
        MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121),
        MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303),
        MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314),
        MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }


    /**
     * 自动加时长进度请求
     */
    public static class PAddShenquWatchTimePercentReq implements ProtocolMessage {

        /**
         * Max and min type together route this request. Changing either sends it to a different
         * handler.
         */
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_REQ;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        Uint64 resid;
        Uint32 timePercent;
        String deviceImei;
        String deviceMac;
        public Map<String,String> extendInfo = new HashMap<>();

        /**
         * This is a request, so it is only serialized. Nothing here reads it back.
         */
        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // Field order is resid, timePercent, deviceImei, deviceMac, then the map. Reordering
            // or inserting a field shifts every later field on the wire.
            Pack push = new Pack();
            push.push(resid);
            push.push(timePercent);
            push.push(deviceImei);
            push.push(deviceMac);
            // The string map always comes last. This lets the peer read the fixed fields first and
            // the optional extras after them.
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }

    }

    /**
     * 最新热榜初始号刷新回复
     */
    public static class PGetLatestHundredHotRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO, 
        sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_RSP;
        
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        Uint32 // 返回值
        result; 
        // 当前偏移值, 第几位偏移
        public Uint32 offset;
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        Uint32 endflag;
        // 每次刷新个数
        public Uint32 count;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {
            // Pop order differs from declaration order: result, offset, count, endflag, then the
            // list, then the map. It must follow the wire layout, not the field layout.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            offset = unpack.popUint32();
            // count is read before endflag here, even though endflag is declared first. Swapping
            // these two lines would silently exchange their values.
            count = unpack.popUint32();
            endflag = unpack.popUint32();
            // The item list comes before the map. Reading the map first would misparse both of
            // them.
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * 最新热榜定时刷新
     */
    public static class PGetLatestHundredHotReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO, 
        sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 // 第几位偏移
        offset; 
        // 每次刷新个数
        public Uint32 count;

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // Order is offset, count, then the map. The response echoes offset and count back.
            Pack push = new Pack();
            push.push(offset);
            push.push(count);

            MarshalContainer.marshalMapStringString(push, extendInfo);

            byteString.setBytes(push.toBytes());
        }
    }

    public static class PShenquCommentAddLikeRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<String,String>();
        @Override
        public void unString(ByteString byteString) {
            // Order is result, resid, commentid, then the map. This matches
            // PShenquCommentAddLikeReq, with result added in front.
            Unpack up = new Unpack(byteString.getBytes());
            result = up.popUint32();
            resid = up.popUint64();
            commentid = up.popUint64();

            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
            
        }
    }

    public static class PShenquCommentAddLikeReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<String,String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // resid comes before commentid. Both are unsigned 64-bit, so swapping them would still
            // parse but would target the wrong comment.
            Pack pack = new Pack();
            pack.push(resid);
            pack.push(commentid);

            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    /**
     * 查询主播详情页内容回复
     *
     */
    public static class PQueryAnchorDetailPageRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
            // Order is result, endflag, the item list, then the map. There is no offset or count
            // in this response.
            Unpack up = new Unpack(byteString.getBytes());
            result = up.popUint32();
            endflag = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
            
        }

    }

    /**
     * 查询主播详情页内容请求
     *
     */
    public static class PQueryAnchorDetailPageReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 anchorId;
        public Uint64 resid;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public void toString(ByteString byteString) {
            // anchorId (32-bit) comes before resid (64-bit). Their widths differ, so a swap would
            // misalign every later field.
            Pack push = new Pack();
            push.push(anchorId);
            push.push(resid);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    public static class PQueryNewAnchorDetailPageRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Uint32 endflag;
        public Uint32 anchorId;
        // 当前偏移值
        public Uint32 offset;
        /**
         * 这次返回个数
         */
        public Uint32 count;
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
            // Order is result, endflag, anchorId, offset, count, the list, then the map.
            Unpack up = new Unpack(byteString.getBytes());
            result = up.popUint32();
            endflag = up.popUint32();
            anchorId = up.popUint32();
            offset = up.popUint32();
            count = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
            
        }

        /**
         * Reads the "now_timestamp_second" entry from extendInfo as seconds. Returns 0 when the
         * key is missing or empty, so callers must treat 0 as "no server time". A non-numeric
         * value throws NumberFormatException from Long.valueOf; for example "1700000000" gives
         * 1700000000L.
         */
        public long getNowTime() {
            String stringTime = extendInfo.get("now_timestamp_second");

            // A missing key yields null, which this check also maps to 0.
            if (StringUtils.isEmptyString(stringTime)) {
                return 0;
            }

            return Long.valueOf(stringTime);
        }
    }

    public static class PQueryNewAnchorDetailPageReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        // 主播Id
        public Uint32 anchorId;
        // 当前偏移值, 第几位偏移
        public Uint32 offset;
        // 返回个数
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {
        }

        @Override
        public void toString(ByteString byteString) {
            // Same layout as PQueryAnchorCompositionReq: anchorId, offset, count, then the map.
            // Only the min type differs.
            Pack push = new Pack();
            push.push(anchorId);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    public static class PQuerySameSongRankRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Uint32 endflag;
        /**
         * 主播总数, 该首歌曲的.不是全部主播
         */
        public Uint32 countSong;
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
            // countSong is read before endflag, the reverse of declaration order. Keep the pop
            // order as it is.
            Unpack up = new Unpack(byteString.getBytes());
            result = up.popUint32();
            countSong = up.popUint32();
            endflag = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }

    }

    public static class PQuerySameSongRankReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 anchorId;
        public Uint64 resid;
        public String songName;
        /**
         * 当前偏移值, 第几位偏移
         */
        public Uint32 offset;
        /**
         * 返回个数
         */
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // Order is anchorId, resid, songName, offset, count, then the map. The variable-length
            // songName sits in the middle, so every field after it depends on it being read
            // correctly.
            Pack push = new Pack();
            push.push(anchorId);
            push.push(resid);
            push.push(songName);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    /**
     * 主播作品
     *
     */
    public static class PQueryAnchorCompositionRsp implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_RSP;
        public Uint32 result;
        /** 是否已加载完所有歌曲 1是 */
        public Uint32 endflag;
        /** 服务端生成的歌曲数据结构 */
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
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
            // Order is result, endflag, the list, then the map.
            Unpack up = new Unpack(byteString.getBytes());
            result = up.popUint32();
            endflag = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        /**
         * Same rule as PQueryNewAnchorDetailPageRsp.getNowTime. Returns 0 for a missing or empty
         * timestamp and throws on non-numeric text.
         */
        public long getNowTime() {
            String stringTime = extendInfo.get("now_timestamp_second");

            if (StringUtils.isEmptyString(stringTime)) {
                return 0;
            }

            return Long.valueOf(stringTime);
        }
    }

    /**
     * 主播作品
     *
     */
    public static class PQueryAnchorCompositionReq implements ProtocolMessage {
        public static final Uint32 
        sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
        sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_REQ;
        /** 主播 id. */
        public Uint32 anchorId;
        /** 当前偏移值, 第几位偏移 */
        public Uint32 offset;
        /** 返回个数 */
        public Uint32 count;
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
            
        }

        @Override
        public void toString(ByteString byteString) {
            Pack push = new Pack();
            push.push(anchorId);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    public static class ActivityJSONRsp implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Starts as an empty string so the field is non-null before unString runs. After parsing
         * it holds whatever string the peer sent.
         */
        public String jsonStr = "";

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            // The whole body is a single string, with no result code and no map.
            jsonStr = unpack.popString();
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    public static class ActivityJSONReq implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_REQ;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }


        /**
         * The whole body is this one string. Unlike the other requests, no extendInfo map follows
         * it.
         */
        public String jsonStr = "";

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(jsonStr);
            byteString.setBytes(pack.toBytes());
        }
    }

    public static class ActivityUrlRsp implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Defaults to 0 so result is non-null before unString runs. It is overwritten on parse.
         */
        public Uint32 result = new Uint32(0);
        public String activityUrl = "";

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // result comes before activityUrl. There is no map in this response.
            result = unpack.popUint32();
            activityUrl = unpack.popString();
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    public static class ActivityUrlReq implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_REQ;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }


        /**
         * Signed Int64 here, while the other requests carry resid as Uint64. The field type
         * decides how it is pushed, so changing it changes the bytes sent.
         */
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(resId);
            // The body is resId followed by the map.
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    public static class QueryShenquAllRankRsp implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
        public Map<String,String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
                // Order is result, the list, then the map. There is no endflag in this response.
                Unpack unpack = new Unpack(byteString.getBytes());
                result = unpack.popUint32();
                UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
                // The guard skips building the log strings unless debug logging is enabled.
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("test", " QueryShenquAllRankRsp list.size == " + list.size());
                }
                UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("test", " QueryShenquAllRankRsp extendInfo.isEmpty() == " + extendInfo.isEmpty());
                }
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    public static class QueryShenquAllRankReq implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_REQ;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        public Map<String,String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // The body is only the map. An empty extendInfo still produces a packet through
            // marshalMapStringString.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    public static class QueryShenquAllRankTimePointRsp implements ProtocolMessage {
        public static final Uint32
            sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
            sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
        public Map<String,String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
            // Same layout as QueryShenquAllRankRsp: result, the list, then the map.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            // The guard skips building the log string unless debug logging is enabled.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test", " QueryShenquAllRankTimePointRsp list.size == " + list.size());
            }
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test", " QueryShenquAllRankTimePointRsp extendInfo.isEmpty() == " + extendInfo.isEmpty());
            }
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    public static class QueryShenquLeaderboardListRsp implements ProtocolMessage {
        public static final Uint32
                sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO,
                sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        /**
         * result and endflag default to 0 so they are non-null before parsing.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
        public Map<String,String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
            // Order is result, endflag, the list, then the map, the same as
            // PQueryAnchorCompositionRsp.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

}

package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.ByteString;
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
 * Wire messages for the short-video service. Each class pairs a max type with a min type. The
 * field order in toString or unString is the byte layout, and it must match the server exactly.
 */
public class ShenquProtocol {

    /**
     * Max types group messages. Several classes share one max type, and the min type tells them
     * apart. These numbers must stay equal to the server's values or messages will not be routed.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110); //用户相关
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003); //评论
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303); //搜索话题
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    public static class ShenquActiveAttentionListReq implements ProtocolMessage {

        /**
         * This max/min pair identifies the message on the wire. Reusing a pair from another class
         * would make the two indistinguishable.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ACTIVE_ATTENTION_LIST_REQ;

        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Requests are only sent, so decoding is a no-op. A received payload of this type would
         * leave the fields at their defaults.
         */
        @Override
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack pack = new Pack();
            // The layout is offset, count, then extendInfo. The other side reads the fields in
            // this order, so pushes must not be reordered.
            pack.push(offset).push(count);
            // In every message here, extendInfo is the last field on the wire. This lets new keys
            // be added without changing the fixed fields before it.
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            target.setBytes(pack.toBytes());
        }
    }

    public static class PMobileZanHisRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_RSP_NEW;

        Uint32 result = new Uint32(0);
        boolean isLast = false;
        Uint32 count = new Uint32(0);
        ArrayList<TinyVideoDianZanColumn> datas = new ArrayList<TinyVideoDianZanColumn>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            // The boolean sits between two Uint32 values. Reading it in another position shifts
            // every later field.
            isLast = unpack.popBoolean();
            // count is a separate field read before the list. It is not used to size datas, which
            // is filled by the container reader.
            count = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, datas, TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Responses are only received, so encoding writes nothing into target.
         */
        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PMobileZanHisReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_REQ_NEW;

        /**
         * resids is a 64-bit id. Pushing it as Uint32 would shorten the payload and misalign page
         * and pageSize.
         */
        Uint64 resids = new Uint64(0);
        Uint32 page = new Uint32(0);
        Uint32 pageSize = new Uint32(0);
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack pack = new Pack();
            pack.push(resids);
            pack.push(page);
            pack.push(pageSize);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            target.setBytes(pack.toBytes());
        }
    }

    public static class PVideoLikeIconStatusRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_RSP;

        Uint32 result = new Uint32(0);
        Uint32 configFlag = new Uint32(0);
        Uint32 watchCount = new Uint32(0);
        Uint32 likeCountRecord = new Uint32(0);
        Uint32 likeCountTotal = new Uint32(0);
        /**
         * reqResid, reqOffset and reqCount have the same types and order as resid, offset and
         * count in PVideoLikeIconStatusReq. They sit after the five Uint32 counters.
         */
        Uint64 reqResid = new Uint64(0);
        Uint32 reqOffset = new Uint32(0);
        Uint32 reqCount = new Uint32(0);

        /**
         * These two maps are keyed by Uint32, not String. They need unmarshalMapUint32String,
         * unlike extendInfo.
         */
        Map<Uint32, String> watchMap = new HashMap<>();
        Map<Uint32, String> likeMap = new HashMap<>();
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
        public void unString(ByteString data) {
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            configFlag = unpack.popUint32();
            watchCount = unpack.popUint32();
            likeCountRecord = unpack.popUint32();
            likeCountTotal = unpack.popUint32();
            reqResid = unpack.popUint64();
            reqOffset = unpack.popUint32();
            reqCount = unpack.popUint32();
            // The order is watchMap, likeMap, then extendInfo. Swapping the first two maps would
            // still decode without error but would put the data under the wrong field.
            UnmarshalContainer.unmarshalMapUint32String(unpack, watchMap);
            UnmarshalContainer.unmarshalMapUint32String(unpack, likeMap);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {

        }
    }

    public static class PVideoLikeIconStatusReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_REQ;

        Uint64 resid = new Uint64(0);
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack pack = new Pack();
            pack.push(resid);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            target.setBytes(pack.toBytes());
        }
    }

    public static class PQueryUserVideoCountRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_COUNT_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
            // The layout is result, uid, count, then extendInfo.
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            uid = dataUnpack.popUint32();
            count = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PQueryUserVideoCountReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_COUNT_REQ;
        public Uint32 uid = new Uint32(0);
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            // The only fixed field is uid. With the defaults, an empty uid of 0 and an empty map
            // are sent.
            dataPack.push(uid);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PQueryUserVideoListV2Rsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        /**
         * This list is decoded right after content. Both are read as ShenquDetailMarshall
         * collections, so their order alone tells them apart.
         */
        public List<ShenquDetailMarshall> videoWaitForPublish = new ArrayList<ShenquDetailMarshall>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            uid = dataUnpack.popUint32();
            endflag = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            // videoWaitForPublish follows content and comes before extendInfo. The V1 response has
            // no such list.
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, videoWaitForPublish, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {

        }
    }

    public static class PQueryUserVideoListV2Req implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_REQ;

        public List<Uint64> videoWaitForPublish = new ArrayList<Uint64>();
        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {

            Pack dataPack = new Pack();
            // Unlike the V1 request, the Uint64 id list comes first, before uid, offset and count.
            // Copying the V1 layout here would misalign the whole payload.
            MarshalContainer.marshalColUint64(dataPack, videoWaitForPublish);
            // The chained push calls write uid, offset and count in that order.
            dataPack.push(uid).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PQueryUserVideoListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        /**
         * The V1 response is the V2 layout without videoWaitForPublish. Reading it with the V2
         * class would consume extendInfo as a second list.
         */
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            uid = dataUnpack.popUint32();
            endflag = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PQueryUserVideoListReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            // The layout is uid, offset, count, then extendInfo. This is the V1 layout with no
            // leading id list.
            dataPack.push(uid).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PVideoFollowRefreshRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_RSP;


        public Uint32 result = new Uint32(0);
        public Uint32 refresh = new Uint32(0);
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
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            // The layout is result, refresh, then extendInfo.
            refresh = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }
    public static class PVideoFollowRefreshReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_REQ;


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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            // The payload is only the extendInfo map. The follow refresh request has no fixed
            // fields.
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PVideoFollowListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_RSP;

        /**
         * These fields have no initial value and stay null until unString runs. Reading them
         * before a successful decode gives null, unlike most other responses here, which start at
         * 0.
         */
        Uint32 result;
        Uint32 offset;
        Uint32 count;
        Uint32 endflag;
        List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            offset = dataUnpack.popUint32();
            count = dataUnpack.popUint32();
            endflag = dataUnpack.popUint32();
            // content is read after four Uint32 values: result, offset, count and endflag.
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PVideoFollowListReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_REQ;

        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            dataPack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PVideoSquareListListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_RSP;

        Uint32 result;
        Uint32 refreshFlag;
        /**
         * The two String fields are interleaved with Uint32 fields. Both popString calls must stay
         * at their positions, or the following integers are read from string bytes.
         */
        String switchKey;
        Uint32 start;
        Uint32 offset;
        Uint32 count;
        Uint32 endFlag;
        String returnSwitchKey;
        Uint32 returnStart;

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
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            // The layout is result, refreshFlag, switchKey, start, offset, count, endFlag,
            // returnSwitchKey, returnStart, content, then extendInfo.
            result = dataUnpack.popUint32();
            refreshFlag = dataUnpack.popUint32();
            switchKey = dataUnpack.popString();
            start = dataUnpack.popUint32();
            offset = dataUnpack.popUint32();
            count = dataUnpack.popUint32();
            endFlag = dataUnpack.popUint32();
            returnSwitchKey = dataUnpack.popString();
            returnStart = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PVideoSquareListListReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_REQ;

        Uint32 refreshFlag = new Uint32(0);
        /**
         * switchKey has no default, unlike the Uint32 fields around it. Set it before calling
         * toString.
         */
        String switchKey;
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            // The layout is refreshFlag, switchKey, start, offset, count, then extendInfo. This
            // matches the first fields of the square list response after result.
            dataPack.push(refreshFlag).push(switchKey).push(start).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    public static class PReportErrlogRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_RSP;

        Uint32 result;
        String sendRank;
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
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            result = dataUnpack.popUint32();
            // sendRank is a String placed between result and extendInfo.
            sendRank = dataUnpack.popString();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PReportErrlogReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_REQ;
        /**
         * The error log request carries only extendInfo, so all of its data goes in the map.
         */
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
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack dataPack = new Pack();
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * This is a response only; no matching request class is defined in this file.
     */
    public static class PAddShenquWatchTimePercentRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_RSP;

        Uint32 result;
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
        public void unString(ByteString data) {
            Unpack dataUnpack = new Unpack(data.getBytes());
            // The layout is result, then extendInfo.
            result = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

}

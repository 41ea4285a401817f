package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shenqu 通信协议
 */
public class ShenquProtocol {

    private static final String TAG = "ShenquProtocol";

    /**
     * Every message is routed by its (max type, min type) pair. Many classes below share one max
     * type and differ only in min type, so a wrong min type sends a message to the wrong handler.
     * These values must match what the peer expects.
     */
    public static final class MsgMaxType {
        //maxtype定义
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    public static void registerProtocols() {
    }

    /**
     * 查询观点详情
     */
    public static class QueryShenquInteractDetailReq implements ProtocolMessage {
        /**
         * This field starts as null, unlike the zero-initialized response fields. Set it before
         * toString(ByteString) encodes the message.
         */
        public Uint64 resId;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INTERACT_DETAIL_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            // The body is built into a fresh Pack and then copied into ptr as bytes.
            Pack pack = new Pack();
            pack.push(resId);
            // The peer decodes strictly by position, so resId must stay ahead of the map.
            // Reordering these pushes changes the wire layout even though both sides still
            // compile.
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            resId = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            // This logs only the size of extendInfo, not its contents.
            return "QueryShenquInteractDetailReq "
                    + " --[resid : " + resId + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    public static class PTinyVideoBatchDeleteReq implements ProtocolMessage {
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_BATCH_DELETE_REQ;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        /**
         * Because this is a set, duplicate uids collapse before encoding. HashSet iteration order
         * is unspecified, so the ids go on the wire in no fixed order.
         */
        public Set<Uint64> uids = new HashSet<>();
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
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            MarshalContainer.marshalColUint64(pack, uids);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {

        }

        /**
         * This prints the full uid set and extendInfo.
         */
        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteReq{" +
                    "extendInfo=" + extendInfo +
                    ", uids=" + uids +
                    '}';
        }
    }

    public static class PTinyVideoBatchDeleteRsp implements ProtocolMessage {
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_BATCH_DELETE_RSP;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Map<String, String> extendInfo = new HashMap<>();
        public int result;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {

        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            // result is popped as an unsigned 32-bit value and then narrowed to a Java int.
            result = unpack.popUint32().intValue();

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteRsp{" +
                    "extendInfo=" + extendInfo +
                    ", result=" + result +
                    '}';
        }
    }

    /**
     * Shenqu(网红) 作品总数请求
     *
     */
    public static class UGCCompositionCountReq implements ProtocolMessage {
        /**
         * This field starts as null and must be set before encoding.
         */
        public Uint32 anchorId;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMPOSITION_COUNT_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            pack.push(anchorId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * Shenqu(网红) 作品总数响应
     *
     */
    public static class UGCCompositionCountRsp implements ProtocolMessage {
        /**
         * These response fields start at zero rather than null, so they read 0 until unString
         * fills them.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 reqAnchorId = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMPOSITION_COUNT_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            // The order is result, reqAnchorId, count, extendInfo. reqAnchorId echoes the anchor
            // that was asked about, so a reply can be matched to its request.
            result = unpack.popUint32();
            reqAnchorId = unpack.popUint32();
            count = unpack.popUint32();

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 获取话题标签视频数量
     */
    public static class ShenquTagWorksCountReq implements ProtocolMessage {
        /**
         * This field starts as null and must be set before encoding.
         */
        public Uint32 tagId;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_COUNT_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            pack.push(tagId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * 获取话题标签视频数量
     */
    public static class ShenquTagWorksCountRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public Uint32 reqTagId = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_COUNT_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            // The order is result, reqTagId, count, extendInfo. reqTagId echoes the requested tag,
            // so concurrent replies can be told apart.
            result = unpack.popUint32();
            reqTagId = unpack.popUint32();
            count = unpack.popUint32();

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 视频通知
     */
    public static class PVideoMsgNotifyRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MSG_NOTIFY;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 获取用户权限
     */
    public static class PVideoUserRoleReq implements ProtocolMessage {
        /**
         * Because this is a set, duplicate ids are sent once. HashSet gives no fixed order, so the
         * receiver must not depend on the sequence.
         */
        public Set<Uint32> uids = new HashSet<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_USER_ROLE_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            // The uid collection goes first and the map second. The receiver reads them in that
            // order.
            MarshalContainer.marshalColUint32(pack, uids);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * 获取用户权限
     */
    public static class PVideoUserRoleRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public Map<Uint32, Uint32> roleMap = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_USER_ROLE_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            // result comes first, then the uid-to-role map, then extendInfo.
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack, roleMap);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 更新发牌位,第几个人
     */
    public static class PVideoUpdatePokerPosReq implements ProtocolMessage {
        /**
         * This is the position of a person in the dealing order, as the class comment describes.
         * It starts at 0 until set.
         */
        public Uint32 pos = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_UPDATE_POKER_POS_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            pack.push(pos);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * 更新发牌位返回
     */
    public static class PVideoUpdatePokerPosRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_UPDATE_POKER_POS_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    public static class PVideoPokerUserReq implements ProtocolMessage {
        /**
         * This count starts at 0 and is pushed before extendInfo.
         */
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_POKER_USER_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    public static class PVideoPokerUserRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> content = new ArrayList<>();
        public Map<String, String> extendInfo;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_POKER_USER_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            // The content list holds one string map per entry.
            UnmarshalContainer.unmarshalColMapStringString(unpack, content);

        }
    }

    public static class PVideoMasterUserReq implements ProtocolMessage {

        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MASTER_USER_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            // The order is offset then count, and the server reads them positionally.
            pack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    public static class PVideoMasterUserRsp implements ProtocolMessage {
        Uint32 result = new Uint32(0);
        List<Map<String, String>> list = new ArrayList<>();
        Uint32 endflag = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MASTER_USER_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            // Wire order here is result, list, endflag, extendInfo. endflag can only be read after
            // the list has consumed exactly its own entries.
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, list);
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 关注列表返回
     */
    public static class ShenquActiveAttentionListRsp implements ProtocolMessage {
        Uint32 result = new Uint32(0);
        Uint32 endflag = new Uint32(0);
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ACTIVE_ATTENTION_LIST_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, list);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 热门话题标签
     */
    public static class ShenquHotTopicGroupListReq implements ProtocolMessage {

        /**
         * Both paging fields start as null and must be set before encoding. They are pushed as
         * pageSize first, then page.
         */
        public Uint32 pageSize;
        public Uint32 page;
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.HOT_TOPIC_GROUP_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            // The order is pageSize then page. ShenquHotTopicGroupListRsp reads these back in the
            // same order.
            pack.push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * This is one topic group entry, decoded as an element of the lists in
     * ShenquHotTopicGroupListRsp and ShenquMyTopicGroupListRsp. It is Serializable so whole
     * entries can be passed through Java serialization.
     */
    public static class ShenquTopicGroupMarshall implements Marshallable, Serializable {
        public String name;
        public Uint64 id;
        public String tinyGroupUrl;
        public Uint32 cnt;
        public String description;
        public Uint64 playCnt;
        /**
         * Marked transient, so Java serialization leaves it out while the wire fields are kept. It
         * is never read from or written to the wire, and holds only what the app attaches locally.
         */
        public transient Object extra;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack unpack) {
            name = unpack.popString();
            id = unpack.popUint64();
            tinyGroupUrl = unpack.popString();
            cnt = unpack.popUint32();
            description = unpack.popString();
            playCnt = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void marshall(Pack pack) {
        }
    }

    /***
     * 热门话题标签
     */
    public static class ShenquHotTopicGroupListRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 pageSize = new Uint32(0);
        public Uint32 page = new Uint32(0);
        /**
         * isLast tells whether this is the final page of the topic group list.
         */
        public Uint32 isLast = new Uint32(0);
        public List<ShenquTopicGroupMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.HOT_TOPIC_GROUP_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            // The order is result, errorInfo, paging fields, isLast, the list, then extendInfo.
            // errorInfo sits between result and pageSize, so it cannot be skipped when reading.
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            errorInfo = unpack.popString();
            pageSize = unpack.popUint32();
            page = unpack.popUint32();
            isLast = unpack.popUint32();
            // Each element is built as a new ShenquTopicGroupMarshall and filled by its
            // unmarshall.
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquTopicGroupMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 我的专辑及相关信息列表
     */
    public static class ShenquMyTopicGroupListReq implements ProtocolMessage {
        Uint32 flag = new Uint32(0);
        Uint32 pageSize = new Uint32(0);
        Uint32 page = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.MY_TOPIC_GROUP_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
            Pack pack = new Pack();
            // The order is flag, pageSize, page. Swapping them would make the server read a page
            // number as a flag.
            pack.push(flag).push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /***
     * 我的专辑及相关信息列表
     */
    public static class ShenquMyTopicGroupListRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        /**
         * groupCnt comes before errorInfo in this reply. ShenquHotTopicGroupListRsp has no such
         * field, so the two layouts differ from the second field onward.
         */
        public Uint32 groupCnt = new Uint32(0);
        public String errorInfo = "";
        public Uint32 pageSize = new Uint32(0);
        public Uint32 page = new Uint32(0);
        public Uint32 isLast = new Uint32(0);
        public List<ShenquTopicGroupMarshall> list = new ArrayList<>();
        public Uint64 uid = new Uint64(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.MY_TOPIC_GROUP_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString ptr) {
        }

        @Override
        public void unString(ByteString ptr) {
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            groupCnt = unpack.popUint32();
            errorInfo = unpack.popString();
            pageSize = unpack.popUint32();
            page = unpack.popUint32();
            isLast = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquTopicGroupMarshall.class);
            uid = unpack.popUint64();
            flag = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }
}

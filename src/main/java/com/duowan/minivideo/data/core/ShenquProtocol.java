/*
 * Defines the client message classes for a binary request/response protocol covering short videos,
 * comments, favorites, rankings, topics and barrage, along with the type numbers that identify
 * each message. Every message reports a max type and a min type, taken from MsgMaxType,
 * JAVAMsgMaxType or MsgMinType. Requests push their fields into a Pack inside
 * toString(ByteString), and replies pop them from an Unpack inside unString(ByteString), so the
 * push or pop order in each class is that message's byte layout. Marshallable item classes are
 * decoded inside replies through UnmarshalContainer. The two compressed barrage replies inflate
 * their payload only after isUnzipLenValid accepts the declared length.
 */
package com.duowan.minivideo.data.core;

import android.net.Uri;
import android.text.TextUtils;
import com.duowan.baseapi.service.protocol.IProtocol;
import com.duowan.baseapi.service.protocol.ProtocolEntity;
import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.duowan.minivideo.shenqu.ShenquConfigItem;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Shenqu 通信协议
 */
public class ShenquProtocol {

    private static final String TAG = "ShenquProtocol";

    /**
     * Max type numbers. Every message class below returns one of these from getMaxType and a
     * MsgMinType value from getMinType, and the two numbers together select the message. A new
     * message needs both numbers from the same pair the other side uses; a right min type under
     * the wrong max type names a different message or none.
     */
    public static final class MsgMaxType {
        //maxtype定义
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        /**
         * Used only by the four follow-feed classes, PVideoFollowListReq/Rsp and
         * PVideoFollowRefreshReq/Rsp. Their min types are the small values 1 to 4, which would
         * collide with other small min values if they were paired with a different max type.
         */
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);
        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        /**
         * Used only by PQueryUserTotalLikeReq and PQueryUserTotalLikeRsp.
         * PVideoQueryTotalLikeReq/Rsp carry the same body under MSG_MAX_MOBILE_USERINFO instead,
         * so the two like-total pairs are separate messages on the wire.
         */
        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    public static void registerProtocols() {
    }

    /**
     * 查询观点详情
     */
    public static class QueryShenquInteractDetailReq implements ProtocolMessage {
        /**
         * A request that can also decode itself: toString writes resId and then extendInfo, and
         * unString reads those two back in the same order. resId has no default value, unlike
         * extendInfo, so callers assign it before encoding.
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
            Pack pack = new Pack();
            pack.push(resId);
            // As in almost every message in this file, a string-to-string map follows the fixed
            // fields. Keys can be added to it without changing the positions of the fixed values.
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
            // Log form: reports only the number of extendInfo entries, so map contents do not
            // reach the log through this method.
            return "QueryShenquInteractDetailReq "
                    + " --[resid : " + resId + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Batch request under the user-info max type. uids is a HashSet, so an id added twice is sent
     * once, and the ids go out in the set's iteration order, not in the order they were added.
     */
    public static class PTinyVideoBatchDeleteReq implements ProtocolMessage {
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_BATCH_DELETE_REQ;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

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
            // The id collection comes first and the map second. The reader has to take them in
            // this order, because Unpack pops values by position only and no field names are
            // written.
            MarshalContainer.marshalColUint64(pack, uids);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {

        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteReq{" +
                    "extendInfo=" + extendInfo +
                    ", uids=" + uids +
                    '}';
        }
    }

    /**
     * Reply to PTinyVideoBatchDeleteReq. It only decodes, since toString writes nothing.
     */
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
            // Unlike most replies here, the code is stored as a plain int through intValue(), so
            // callers compare it with int literals rather than with Uint32 objects.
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
         * Request for one anchor's work count. anchorId has no default, so the caller sets it
         * before toString writes it ahead of extendInfo.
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
         * Reply to UGCCompositionCountReq. All three numbers start at 0, so an instance that was
         * never decoded reads as result 0 with a zero count; check that unString ran before
         * trusting the count.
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
            // Layout: result, the anchor id the reply answers for, the count, then extendInfo.
            // Comparing reqAnchorId with the anchorId that was sent tells which request a reply
            // belongs to when several are in flight.
            Unpack unpack = new Unpack(ptr.getBytes());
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
         * Same shape as UGCCompositionCountReq, but keyed by tagId and sent under
         * SHENQU_QUERY_TAG_COUNT_REQ. tagId has no default and is set before encoding.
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
        /**
         * Reply to ShenquTagWorksCountReq. Every numeric field starts at 0 until unString runs.
         */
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
            // Reads result, the echoed tag id and the count before extendInfo. The order matches
            // UGCCompositionCountRsp, so the two decoders differ only in which id they echo.
            Unpack unpack = new Unpack(ptr.getBytes());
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
        /**
         * A notification that only decodes. toString writes nothing, and unString takes a result
         * code followed by the string map, the only two fields this message defines.
         */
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
         * Request for the roles of a set of 32-bit ids. As with any HashSet, a duplicate id is
         * sent once, and the send order is the set's iteration order.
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
        /**
         * Reply to PVideoUserRoleReq. roleMap holds only the Uint32 pairs present in the reply, so
         * an id the reply leaves out has no entry and a lookup for it returns null.
         */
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
            result = unpack.popUint32();
            // roleMap is read between result and extendInfo. Its entries have to be consumed
            // before the trailing map can be reached.
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack, roleMap);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 更新发牌位,第几个人
     */
    public static class PVideoUpdatePokerPosReq implements ProtocolMessage {
        /**
         * Request carrying one position number. pos defaults to 0, so a request sent without
         * setting it carries position 0.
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
        /**
         * Reply to PVideoUpdatePokerPosReq, holding only a result code and extendInfo.
         */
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

    /**
     * Request carrying a count, which defaults to 0 and is written before extendInfo.
     */
    public static class PVideoPokerUserReq implements ProtocolMessage {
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

    /**
     * Reply holding a list of string maps, one map per entry, after the result code.
     */
    public static class PVideoPokerUserRsp implements ProtocolMessage {
        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> content = new ArrayList<>();
        /**
         * extendInfo is never given a map, and unString does not read one, so it stays null on
         * every instance; check for null before using it.
         */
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
            // Only result and the list of maps are read from the body.
            UnmarshalContainer.unmarshalColMapStringString(unpack, content);

        }
    }

    /**
     * Paged request. Its fields are package-private, so only code in this package can set offset
     * and count; both default to 0.
     */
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
            // push returns the same Pack, which lets the calls be chained. Offset is written
            // before count, and that order is the wire order.
            pack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * Reply to PVideoMasterUserReq. Its fields are package-private and default to 0 or to empty
     * containers.
     */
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

        /**
         * The order here is result, list, endflag, extendInfo, with the end flag after the list.
         * ShenquActiveAttentionListRsp puts its end flag before its list, so the two decoders
         * cannot be swapped even though their fields look alike.
         */
        @Override
        public void unString(ByteString ptr) {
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
        /**
         * Reply to ShenquActiveAttentionListReq. Its fields are package-private and default to 0
         * or to empty containers.
         */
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

        /**
         * endflag is read before the list here, the reverse of PVideoMasterUserRsp. Moving either
         * pop would shift every later value and corrupt the list.
         */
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
         * Paged request for topic groups under the UGC max type. pageSize and page have no
         * defaults, unlike most paged requests in this file, so both are assigned before toString.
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
            // pageSize is written first, then page, then the map.
            pack.push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            ptr.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString ptr) {
        }
    }

    /**
     * One topic group inside the lists of ShenquHotTopicGroupListRsp and
     * ShenquMyTopicGroupListRsp. It only decodes: marshall writes nothing, so encoding one
     * produces no bytes for its fields.
     */
    public static class ShenquTopicGroupMarshall implements Marshallable, Serializable {
        public String name;
        public Uint64 id;
        public String tinyGroupUrl;
        public Uint32 cnt;
        public String description;
        public Uint64 playCnt;
        /**
         * extra is not part of the wire layout. Because it is transient, Java serialization skips
         * it too, so it does not survive a serialize and deserialize round trip.
         */
        public transient Object extra;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Per-item layout: name, 64-bit id, URL string, 32-bit cnt, description, 64-bit playCnt,
         * then the item's own map. Every list element is read with this sequence, so changing it
         * shifts all following elements and the reply fields after the list.
         */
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
        /**
         * One reply page of hot topic groups. errorInfo defaults to an empty string and the
         * numbers to 0 until unString runs.
         */
        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 pageSize = new Uint32(0);
        public Uint32 page = new Uint32(0);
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
            // Order: result, errorInfo, pageSize, page, isLast, the group list, extendInfo. isLast
            // is a Uint32 here, not the boolean that PMobileZanHisRsp reads.
            Unpack unpack = new Unpack(ptr.getBytes());
            result = unpack.popUint32();
            errorInfo = unpack.popString();
            pageSize = unpack.popUint32();
            page = unpack.popUint32();
            isLast = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquTopicGroupMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * 我的专辑及相关信息列表
     */
    public static class ShenquMyTopicGroupListReq implements ProtocolMessage {
        /**
         * Request for the user's topic groups. All three numbers default to 0, and the fields are
         * package-private.
         */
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
            // The wire order is flag, pageSize, page, then the map.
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
        /**
         * Reply to ShenquMyTopicGroupListReq. It repeats the request's paging values and flag
         * around the group list.
         */
        public Uint32 result = new Uint32(0);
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
            // Order: result, groupCnt, errorInfo, pageSize, page, isLast, the group list, the
            // 64-bit uid, flag, then extendInfo. uid and flag follow the variable-length list, so
            // they can only be read after every element has been decoded.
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

    /**
     * Paged request for the attention list. offset and count default to 0 and are package-private.
     */
    public static class ShenquActiveAttentionListReq implements ProtocolMessage {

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

        @Override
        public void unString(ByteString data) {
        }

        @Override
        public void toString(ByteString target) {
            Pack pack = new Pack();
            pack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            target.setBytes(pack.toBytes());
        }
    }

    /**
     * Reply listing like records of type TinyVideoDianZanColumn under the UGC max type. Its fields
     * are package-private.
     */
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
            // Layout: result, isLast as a boolean, count, the record list, extendInfo. The list
            // elements follow TinyVideoDianZanColumn's own ten-value layout, which ends with a
            // boolean after the per-record map.
            result = unpack.popUint32();
            isLast = unpack.popBoolean();
            count = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, datas, TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    public static class PMobileZanHisReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_REQ_NEW;

        /**
         * resids is a single Uint64, written before page and pageSize. All three default to 0.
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

    /**
     * Reply with like-icon status and counters for one resource. All fields are package-private
     * and start at 0 or empty.
     */
    public static class PVideoLikeIconStatusRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_RSP;

        Uint32 result = new Uint32(0);
        Uint32 configFlag = new Uint32(0);
        Uint32 watchCount = new Uint32(0);
        Uint32 likeCountRecord = new Uint32(0);
        Uint32 likeCountTotal = new Uint32(0);
        Uint64 reqResid = new Uint64(0);
        Uint32 reqOffset = new Uint32(0);
        Uint32 reqCount = new Uint32(0);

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
            // Reads five counters, then reqResid, reqOffset and reqCount, which have the same
            // types and order as the request's resid, offset and count, then watchMap, likeMap and
            // extendInfo. The two Uint32-to-String maps share a type, so swapping their pops would
            // put each map's entries into the other with no error.
            Unpack unpack = new Unpack(data.getBytes());
            result = unpack.popUint32();
            configFlag = unpack.popUint32();
            watchCount = unpack.popUint32();
            likeCountRecord = unpack.popUint32();
            likeCountTotal = unpack.popUint32();
            reqResid = unpack.popUint64();
            reqOffset = unpack.popUint32();
            reqCount = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32String(unpack, watchMap);
            UnmarshalContainer.unmarshalMapUint32String(unpack, likeMap);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {

        }
    }

    /**
     * Paged request for the like-icon status of one resource. resid, offset and count all default
     * to 0.
     */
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

    /**
     * Reply giving a user's video count. result, uid and count start at 0.
     */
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
            // Reads result, the uid the count belongs to, the count, then extendInfo.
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

    /**
     * Request for one user's video count. uid defaults to 0, which is sent if it is not set.
     */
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
            dataPack.push(uid);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * Version-two video list reply with two separate lists of ShenquDetailMarshall: content first
     * and videoWaitForPublish second.
     */
    public static class PQueryUserVideoListV2Rsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> content = new ArrayList<ShenquDetailMarshall>();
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
            // The two lists have the same element type, so only their order tells them apart;
            // swapping these two calls would exchange their contents without any error.
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, videoWaitForPublish, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {

        }
    }

    /**
     * Version-two list request. It sends a list of 64-bit ids before the paging fields, unlike
     * PQueryUserVideoListReq, which starts with uid.
     */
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
            // The id list is written first, so uid, offset and count come after a block whose
            // length depends on the list.
            MarshalContainer.marshalColUint64(dataPack, videoWaitForPublish);
            dataPack.push(uid).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * Version-one list reply: result, uid, endflag, one detail list, then extendInfo.
     */
    public static class PQueryUserVideoListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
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

    /**
     * Version-one paged request: uid, offset, count, then the map, with every number defaulting to
     * 0.
     */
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
            dataPack.push(uid).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * Follow-feed refresh reply under MSG_MAX_MOBILE_TINYVIDEO_ENT, holding a result code and one
     * refresh number.
     */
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
            refresh = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }
    /**
     * Follow-feed refresh request whose body is only extendInfo; an empty map gives a body holding
     * only the encoding of that empty map.
     */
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
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * Follow-feed page reply. Its four numbers have no defaults and stay null until unString runs,
     * so reading them from an undecoded instance gives null.
     */
    public static class PVideoFollowListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_RSP;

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
            // Reads result, offset, count, endflag, the detail list and extendInfo, in that order.
            result = dataUnpack.popUint32();
            offset = dataUnpack.popUint32();
            count = dataUnpack.popUint32();
            endflag = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(dataUnpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    /**
     * Follow-feed page request: offset, then count, both 0 by default.
     */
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

    /**
     * Square-list reply whose layout matches QueryShenquDiscoverTabRsp value for value, but under
     * its own min type. Its scalar fields are package-private and null until decoded.
     */
    public static class PVideoSquareListListRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_RSP;

        Uint32 result;
        Uint32 refreshFlag;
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
            // Nine scalars come before the list: result, refreshFlag, switchKey, start, offset,
            // count, endFlag, returnSwitchKey, returnStart. The two strings sit third and eighth,
            // so moving either one misaligns every number after it.
            Unpack dataUnpack = new Unpack(data.getBytes());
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

    /**
     * Square-list request. switchKey has no default, unlike the number fields, so it is assigned
     * before toString writes it second.
     */
    public static class PVideoSquareListListReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_REQ;

        Uint32 refreshFlag = new Uint32(0);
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
            // Order: refreshFlag, switchKey, start, offset, count, then the map.
            // QueryShenquDiscoverTabReq writes the same order.
            dataPack.push(refreshFlag).push(switchKey).push(start).push(offset).push(count);
            MarshalContainer.marshalMapStringString(dataPack, extendInfo);
            target.setBytes(dataPack.toBytes());
        }
    }

    /**
     * Error-log reply holding a result code, one string and extendInfo. The two scalars are null
     * until decoded.
     */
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
            sendRank = dataUnpack.popString();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }

    /**
     * Error-log request whose only content is extendInfo, so everything reported travels as map
     * entries.
     */
    public static class PReportErrlogReq implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_REQ;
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
     * Reply to PAddShenquWatchTimePercentReq with a result code and extendInfo; result is null
     * until decoded.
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
            result = dataUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(dataUnpack, extendInfo);
        }

        @Override
        public void toString(ByteString target) {
        }
    }


    /**
     * 自动加时长进度请求
     */
    public static class PAddShenquWatchTimePercentReq implements ProtocolMessage {

        /**
         * Request reporting a watch-time figure for one resource. resid, timePercent and the two
         * device strings have no defaults and are package-private, so code in this package sets
         * them before toString.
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

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // The Pack is named push here. The order is resid, timePercent, deviceImei, deviceMac,
            // then the map.
            Pack push = new Pack();
            push.push(resid);
            push.push(timePercent);
            push.push(deviceImei);
            push.push(deviceMac);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }

    }

    /**
     * 最新热榜初始号刷新回复
     */
    public static class PGetLatestHundredHotRsp implements ProtocolMessage {
        /**
         * One reply page of the hot list. Its fields are declared in a different order from the
         * one unString reads, and only unString's order matters on the wire.
         */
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
            // Wire order: result, offset, count, endflag, the detail list, extendInfo. count is
            // read third even though it is declared last.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            offset = unpack.popUint32();
            count = unpack.popUint32();
            endflag = unpack.popUint32();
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
        /**
         * Request for the hot list: offset, then count. Neither has a default.
         */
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
            Pack push = new Pack();
            push.push(offset);
            push.push(count);

            MarshalContainer.marshalMapStringString(push, extendInfo);

            byteString.setBytes(push.toBytes());
        }
    }

    /**
     * Reply to a comment like. It echoes the resource id and the comment id after result; neither
     * id has a default.
     */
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
            // Reads result, resid, commentid, then extendInfo. The echoed ids tie the reply to one
            // comment on one resource.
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

    /**
     * Like request for one comment: resid, then commentid, both 64-bit and unset by default.
     */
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
        /**
         * Reply page for an anchor detail page: result, endflag, the detail list, extendInfo.
         */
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
        /**
         * Paged request naming an anchor and a resource. Order: 32-bit anchorId, 64-bit resid,
         * offset, count, then the map; none of the four has a default.
         */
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
            Pack push = new Pack();
            push.push(anchorId);
            push.push(resid);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    /**
     * Anchor-page reply that also echoes anchorId, offset and count, and exposes a server time
     * through getNowTime.
     */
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
            // Order: result, endflag, anchorId, offset, count, the list, extendInfo. endflag comes
            // second, before the echoed paging values.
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
         * Reads the extendInfo entry now_timestamp_second, where HashMap.get gives null for a
         * missing key. Returns 0 when StringUtils.isEmptyString accepts the value; otherwise it
         * parses the text, so "42" gives 42. Non-numeric text makes Long.valueOf throw
         * NumberFormatException to the caller, since nothing here catches it.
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
     * Paged request for this anchor page: anchorId, offset, count, then the map, with no defaults.
     */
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
            Pack push = new Pack();
            push.push(anchorId);
            push.push(offset);
            push.push(count);
            MarshalContainer.marshalMapStringString(push, extendInfo);
            byteString.setBytes(push.toBytes());
        }
    }

    /**
     * Same-song ranking reply. The class declares endflag before countSong, but the wire carries
     * countSong first.
     */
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
            // Order: result, countSong, endflag, the list, extendInfo. Reading endflag before
            // countSong would swap the two numbers without any error.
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

    /**
     * Same-song ranking request: anchorId, resid, songName, offset, count, then the map. The
     * string sits between the numbers, so its position is fixed in the middle of the body.
     */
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
        /**
         * Anchor works page reply. It shares getNowTime's logic with PQueryNewAnchorDetailPageRsp.
         */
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
            // Reads result, endflag, the detail list and extendInfo. The time read by getNowTime
            // arrives inside extendInfo, so it is only available after this has run.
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
         * Same rules as the other getNowTime: 0 for a value StringUtils.isEmptyString accepts,
         * otherwise Long.valueOf, which throws NumberFormatException on text such as "abc".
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
        /**
         * Paged request for an anchor's works: anchorId, offset, count, then the map. None of the
         * three has a default.
         */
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

    /**
     * Activity JSON reply. It has no result code and no map: the whole body is one string, and
     * jsonStr stays empty until decoded.
     */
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

        public String jsonStr = "";

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            jsonStr = unpack.popString();
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * Activity JSON request whose body is only jsonStr; it carries no trailing map.
     */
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

    /**
     * Activity URL reply: a result code and a URL string, with no trailing map.
     */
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

        public Uint32 result = new Uint32(0);
        public String activityUrl = "";

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            activityUrl = unpack.popString();
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * Activity URL request keyed by a signed Int64 resId, while many other requests use Uint64.
     * Pack.push is chosen by the declared type, so changing the field type changes which value
     * type is written.
     */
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


        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    /**
     * Full-ranking reply: result, the detail list, extendInfo, with debug logging between the
     * pops.
     */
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
                Unpack unpack = new Unpack(byteString.getBytes());
                result = unpack.popUint32();
                UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
                // The debug line is built only when MLog reports that the level is not above
                // debug, so with debug logging off the message string is never assembled.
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

    /**
     * Full-ranking request with only extendInfo in its body.
     */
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
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    /**
     * Time-point variant of the full-ranking reply, with the same layout and logging as
     * QueryShenquAllRankRsp under its own min type.
     */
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
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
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

    /**
     * Leaderboard list page reply: result, endflag, the detail list, extendInfo.
     */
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
        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
        public Map<String,String> extendInfo = new HashMap<String, String>();
        @Override
        public void unString(ByteString byteString) {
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

    /** 查询神曲排行榜 **/

    public static class QueryShenquLeaderboardListReq implements ProtocolMessage {
        /**
         * Leaderboard list request: queryType, offset, count, then the map. Every number defaults
         * to 0.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_REQ;

        /**查询的类型*/
        public Uint32 queryType = new Uint32(0);
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            // do nothing
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            pack.push(queryType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /** 查询神曲视频排行榜 **/
    public static class QueryShenquVideoRankListReq implements ProtocolMessage {
        /**
         * Video ranking page request: offset, then count, each defaulting to 0.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_REQ;

        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Video ranking page reply that echoes offset and count before endflag and the list.
     */
    public static class QueryShenquVideoRankListRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_RSP;

        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**是否到结尾；0未到，1已到结尾*/
        public Uint32 endflag = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            // Order: result, offset, count, endflag, the list, extendInfo. The list is declared
            // last in the class but sits before the map on the wire.
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            offset = unpack.popUint32();
            count = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲主榜 */

    public static class QueryShenquLeaderboardMainReq implements ProtocolMessage {
        /**
         * Main leaderboard request whose body is only extendInfo.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_REQ;

        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Main leaderboard reply: result, the song list, extendInfo.
     */
    public static class QueryShenquLeaderboardMainRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_RSP;

        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();
        /**查询到的歌曲列表*/
        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲数据模块 **/

    public static class QueryShenquTimePointReq implements ProtocolMessage {
        /**
         * Time-point request: queryType, offset, count, then queryStr and the map. queryStr
         * defaults to an empty string, so the string slot is always filled.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TIMEPOINT_REQ;

        /**查询的类型*/
        public Uint32 queryType = new Uint32(0);
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**查询字符串，根据输入条件变化*/
        public String queryStr = "";
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();
            pack.push(queryType);
            pack.push(offset);
            pack.push(count);
            pack.push(queryStr);

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Time-point reply with debug logging. Its layout (result, endflag, list, map) matches the
     * leaderboard list reply.
     */
    public static class QueryShenquTimePointRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TIMEPOINT_RSP;

        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**是否到结尾；0未到，1已到结尾*/
        public Uint32 endflag = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();
        /**查询到所有的歌曲信息*/
        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();

            // The list is fully decoded before its size is logged, and the map after it; the
            // logging does not change the read position.
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test", " QueryShenquTimePointRsp list.size == " + list.size());
            }

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test", " QueryShenquTimePointRsp extendInfo.isEmpty() == " + extendInfo.isEmpty());
            }
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 神曲弹幕信息 **/

    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        /**
         * Value type of the barrage maps keyed by Uint32: one wrapper per key holding a list of
         * ShenquTanmuInfoMarshall entries. Both directions go through the list container, so the
         * wrapper's layout is just that list.
         */
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        @Override
        public void marshall(Pack pack) {
            MarshalContainer.marshalColMarshallable(pack, content);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * One barrage entry: a time value, its text and a map. Only unmarshall reads fields; marshall
     * writes nothing.
     */
    public static class ShenquTanmuInfoMarshall implements Marshallable, Serializable {
        /**弹幕所在的时间戳*/
        public Uint32 duration = new Uint32(0);
        /**弹幕的内容*/
        public String content;
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack pack) {
            // do nothing
        }

        @Override
        public void unmarshall(Unpack unpack) {
            // Per-entry order is duration, content, extendInfo. content has no default and is null
            // until decoded.
            duration = unpack.popUint32();
            content = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /** 查询神曲动态排行 **/

    public static class QueryShenquDynamicRankReq implements ProtocolMessage {
        /**
         * Dynamic ranking request: offset, count, then the map.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_DYNAMIC_REQ;
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Dynamic ranking reply: result, endflag, the list, extendInfo, each starting at 0 or empty.
     */
    public static class QueryShenquDynamicRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_DYNAMIC_RSP;
        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**是否到结尾；0未到，1已到结尾*/
        public Uint32 endflag = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲推荐 **/

    public static class QueryShenquRecommendReq implements ProtocolMessage {
        /**
         * Recommendation request: offset, count, then the map.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_RECOMMEND_REQ;
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Recommendation reply with the same result, endflag, list, map layout as the dynamic ranking
     * reply.
     */
    public static class QueryShenquRecommendRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_RECOMMEND_RSP;
        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**是否到结尾；0未到，1已到结尾*/
        public Uint32 endflag = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }


   /** 标签查询分类**/

    public static class QueryShenquTagRankReq implements ProtocolMessage {
        /**
         * Tag ranking request. Its fields include the string sqTag and the numeric tagId.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_RANK_REQ;

        /**神曲标签*/
        public String sqTag = "";
        /**已定义的标签类型*/
        public Uint32 tagId = new Uint32(0);
        /**分页：起始*/
        public Uint32 offset = new Uint32(0);
        /**分页：请求数量*/
        public Uint32 count = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            // The values are written in this order: tagId, offset, count, then the map.
            pack.push(tagId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Tag ranking reply: result, endflag, the list, extendInfo.
     */
    public static class QueryShenquTagRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_RANK_RSP;
        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**是否到结尾；0未到，1已到结尾*/
        public Uint32 endflag = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲首页排行榜各个分区信息  **/

    public static class QueryShenquTabListRankReq implements ProtocolMessage {
        /**
         * Tab list request whose body is only extendInfo.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_REQ;
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Tab list reply: result, then tabList as a list of string maps, then extendInfo.
     */
    public static class QueryShenquTabListRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_RSP;
        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<Map<String, String>> tabList = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();

            UnmarshalContainer.unmarshalColMapStringString(unpack, tabList);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

   /** 查询神曲首页所有分区排行榜数据  **/

    public static class QueryShenquMainPageReq implements ProtocolMessage {
        /**
         * Main page request whose body is only extendInfo.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_REQ;

        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Main page reply: result, tagMap, the detail list, extendInfo.
     */
    public static class QueryShenquMainPageRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RSP;

        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**所有排行榜的排行榜标签map*/
        public Map<Uint32, Uint32> tagMap = new HashMap<>();
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();

            // tagMap is read before the list, so all its pairs are consumed before any detail item
            // can be decoded.
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack, tagMap);
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲首页所有分区排行榜数据  **/

    public static class QueryShenquMainPageRankReq implements ProtocolMessage {
        /**
         * Main page ranking request whose body is only extendInfo, the same shape as
         * QueryShenquMainPageReq under another min type.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_REQ;
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    /**
     * Main page ranking reply: result, a list of Uint32 tag ids, the detail list, extendInfo.
     * Where QueryShenquMainPageRsp carries a tag map, this reply carries a plain id list.
     */
    public static class QueryShenquMainPageRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_RSP;
        /**不为0则为错误码*/
        public Uint32 result = new Uint32(0);
        /**所有排行榜的排行榜标签列表*/
        public List<Uint32> tagIdList = new ArrayList<>();
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        public List<ShenquDetailMarshall> list = new ArrayList<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();

            UnmarshalContainer.unmarshalColUint32(unpack, tagIdList);
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询排行榜列表的时间节点  **/
    public static class QueryShenquAllRankTimePointReq implements ProtocolMessage {
        /**
         * Request for ranking time points; only extendInfo is sent.
         */
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ;
        /**额外信息，预留扩展*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public void unString(ByteString content) {
        }

        @Override
        public void toString(ByteString content) {
            Pack pack = new Pack();

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }
    /** deflate 格式的最大压缩比 */
    private static final int MAX_DEFLATE_RATIO = 1032;

    /**
     * Bounds the declared output length of a deflate block before any buffer is allocated. It
     * accepts only a non-null input, a positive length, a length no larger than Integer.MAX_VALUE
     * / 2 (callers double it for the stream buffer) and a length at most MAX_DEFLATE_RATIO times
     * the compressed size; that product is computed in long so it cannot overflow. Example: 100
     * compressed bytes allow up to 103200, so a claimed 200000 is rejected, as is 0.
     */
    private static boolean isUnzipLenValid(int unzipLen, byte[] dataZiped) {
        return dataZiped != null && unzipLen > 0 && unzipLen <= Integer.MAX_VALUE / 2
                && unzipLen <= (long) dataZiped.length * MAX_DEFLATE_RATIO;
    }

    /**
     * One like record. marshall and unmarshall use the same ten-value order, so a record written
     * by one is read back by the other.
     */
    public static class TinyVideoDianZanColumn implements Marshallable, Serializable {
        public String addtime; //点赞时间
        public String nick;  //昵称
        public String yyNum; //ID
        public String imLogo; //im 头像
        public String sex; //性别

        /**
         * role appears in neither marshall nor unmarshall, so it is never sent or received and
         * keeps whatever the caller sets.
         */
        public int role;

        // 自定义标识
        public boolean isFocus = false;

        public Uint64 resid = new Uint64(0);
        /**
         * Both getters unwrap the Uint64 through longValue() and return it boxed as a Long.
         */
        public Long getResid(){
            return resid.longValue();
        }

        public Uint64 uid = new Uint64(0);
        public Long getUid(){
            return uid.longValue();
        }

        public String sign;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public String toString() {
            return "TinyVideoDianZanColumn{" +
                    "resids=" + resid +
                    ", uid=" + uid +
                    ", addtime='" + addtime + '\'' +
                    ", nick='" + nick + '\'' +
                    ", sign='" + sign + '\'' +
                    ", yyNum='" + yyNum + '\'' +
                    ", imLogo='" + imLogo + '\'' +
                    ", sex='" + sex + '\'' +
                    ", isFocus=" + isFocus +
                    ", extendInfo=" + extendInfo.toString() + '\'' +
                    '}';
        }

        /**
         * Order: uid, resid, addtime, nick, sign, yyNum, imLogo, sex, extendInfo, isFocus. isFocus
         * follows the map, so it is the last value of each record.
         */
        @Override
        public void marshall(Pack out) {
            out.push(uid);
            out.push(resid);
            out.push(addtime);
            out.push(nick);
            out.push(sign);
            out.push(yyNum);
            out.push(imLogo);
            out.push(sex);
            MarshalContainer.marshalMapStringString(out, extendInfo);
            out.push(isFocus);
        }

        /**
         * Reads in the same order as marshall. A change has to be made in both methods together,
         * or records read from a list will shift against each other.
         */
        @Override
        public void unmarshall(Unpack in) {
            uid = in.popUint64();
            resid = in.popUint64();
            addtime = in.popString();
            nick = in.popString();
            sign = in.popString();
            yyNum = in.popString();
            imLogo = in.popString();
            sex = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in, extendInfo);
            isFocus = in.popBoolean();
        }
    }

    /**
     * 查询视频评论列表请求
     */
    public static class QueryShenquCommentListReq implements ProtocolMessage {
        /**
         * Comment list request under the comment max type. It can also decode itself, because
         * unString mirrors toString.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_List_REQ;

        public Uint64 resId;

        public Uint32 curIndex;

        public Uint32 pageSize;

        public Map<String, String> extendInfo = new HashMap<>();

        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack pac = new Pack();
            // Order: resId, curIndex, pageSize, then the map. None of the three numbers has a
            // default.
            pac.push(resId);
            pac.push(curIndex);
            pac.push(pageSize);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            resId = unpack.popUint64();
            curIndex = unpack.popUint32();
            pageSize = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Log form labelled PQueryShenquCommentReq. It shows the paging values and the size of the
         * map only.
         */
        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resId + "][curIndex : " + curIndex + "][pageSize : " + pageSize + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    public static class QueryShenquCommentListRankReq implements ProtocolMessage {
        /**
         * Same layout as QueryShenquCommentListReq (resId, curIndex, pageSize, map) but sent under
         * SHENQU_QUERY_COMMENT_LIST_REQ. Its log string uses the same label, so logs alone do not
         * tell the two apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMMENT_LIST_REQ;

        public Uint64 resId;

        public Uint32 curIndex;

        public Uint32 pageSize;

        public Map<String, String> extendInfo = new HashMap<>();

        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(resId);
            pac.push(curIndex);
            pac.push(pageSize);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            resId = unpack.popUint64();
            curIndex = unpack.popUint32();
            pageSize = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resId + "][curIndex : " + curIndex + "][pageSize : " + pageSize + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 查询视频评论数接口
     */

    public static class ShenquCommentCountReq implements ProtocolMessage {
        /**
         * Comment count request: resId, then the map.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_COUNT_REQ;

        public Uint64 resId;

        public Map<String, String> extendInfo = new HashMap<>();

        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(resId);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    public static class ShenquCommentCountRsp implements ProtocolMessage {
        /**
         * Comment count reply: result, resId as Uint64, comCount, extendInfo. Every field except
         * the map is null until decoded.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_COUNT_RSP;
        public Uint32 result;
        public Uint64 resId;
        public Uint32 comCount;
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
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            resId = unpack.popUint64();
            comCount = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }


    /**
     * One display configuration entry, decoded inside PQueryBarrageConfigRsp; it also implements
     * ShenquConfigItem.
     */
    public static class ConfigViewItem  implements ShenquConfigItem, Marshallable, Serializable {
        public Uint32 view;
        public String scope;
        public Uint32 part;
        public String configval;

        /**
         * Sets every field, so a new item has zero numbers and empty strings. extendInfo is
         * declared below with no initializer, so the map created here is the one that stays.
         */
        public ConfigViewItem() {
            view = new Uint32(0);
            scope = "";
            part = new Uint32(0);
            configval = "";
            extendInfo = new HashMap<String, String>();
        }

        public Map<String, String> extendInfo;

        @Override
        public void marshall(Pack out) {
        }

        /**
         * Order: view, scope, part, configval, extendInfo. marshall writes nothing, so this type
         * only decodes.
         */
        @Override
        public void unmarshall(Unpack in) {
            view = in.popUint32();
            scope = in.popString();
            part = in.popUint32();
            configval = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in, extendInfo);
        }

        @Override
        public String toString() {
            return "ConfigViewItem{" +
                    "view=" + view +
                    ", scope='" + scope + '\'' +
                    ", part=" + part +
                    ", configval='" + configval + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        public static final int CONFIG_DANMU_OPEN = 1;
        public static final int CONFIG_DANMU_CLOSE = 2;
        public static final int CONFIG_DANMU_BLOCK = 3;
    }


    /**
     * 查询视频彈幕列表应答
     */
    public static class QueryShenquTanmuRsp implements ProtocolMessage {
        /**
         * Compressed barrage reply. After the result code, the body holds a length and a deflate
         * block containing a barrage map and extendInfo.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_RSP;

        public Uint32 result;

        public Map<Uint32, ShenquTanmuMarshall> content;

        public Map<String, String> extendInfo;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Creates empty content and extendInfo, so both are non-null even when unString returns
         * early.
         */
        public QueryShenquTanmuRsp() {
            result = new Uint32(0);
            content = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString out) { }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            // A non-zero result ends decoding here, leaving content and extendInfo empty; no
            // compressed data is read in that case.
            if (result.intValue() != 0) {
                return;
            }
            // This number sizes the output buffer and each read, so it is used as the inflated
            // length rather than the compressed one.
            Uint32 zipedLen = unpack.popUint32();
            byte[] dataZiped = unpack.popBytes32();
            // Rejects a missing block, a non-positive length, or a length too large for the
            // compressed size before anything is allocated. On rejection content stays empty and
            // nothing is logged.
            if (!isUnzipLenValid(zipedLen.intValue(), dataZiped)) {
                return;
            }
            byte[] dataUnZip = new byte[zipedLen.intValue()];
            Inflater inflater = new Inflater();
            // The stream gets its own Inflater and a read buffer of twice the declared length; the
            // earlier check keeps that doubling within int range.
            InflaterInputStream zipInputStream = new InflaterInputStream(new ByteArrayInputStream(dataZiped),
                    inflater, zipedLen.intValue() * 2);
            try {
                // Each read that returns data fills dataUnZip from index 0, and the buffer is then
                // parsed from its start into content and extendInfo. The loop ends when read
                // returns -1.
                while (zipInputStream.read(dataUnZip, 0, zipedLen.intValue()) != -1) {
                    Unpack unpack2 = new Unpack(dataUnZip);
                    UnmarshalContainer.unmarshalMapUint32Marshallable(unpack2, content, ShenquTanmuMarshall.class);
                    UnmarshalContainer.unmarshalMapStringString(unpack2, extendInfo);
                }
            } catch (Exception e) {
                MLog.error("ShenquProtocol", e);
            } finally {
                try {
                    zipInputStream.close();
                    // InflaterInputStream.close ends only an Inflater it created itself, so this
                    // one, passed in explicitly, is ended here to release its native memory.
                    inflater.end();
                } catch (Exception e2) {
                    MLog.error("ShenquProtocol", e2);
                }
            }
        }

        @Override
        public String toString() {
            return "QueryShenquTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 添加一条评论协议
     */
    public static class AddShenquCommentReq implements ProtocolMessage {
        /**
         * Add-comment request: resId, offset, comment, then the map. comment defaults to an empty
         * string, while resId and offset start null.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_REQ;

        public Uint64 resId;
        public Uint32 offset;
        public String comment = "";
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
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(resId);
            pac.push(offset);
            pac.push(comment);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            resId = unpack.popUint64();
            offset = unpack.popUint32();
            comment = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Log form includes the full comment text along with resId and offset.
            return "PAddShenquCommentReq  --[resid : " + resId + "][offset : " + offset + "][comment : " + comment + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 添加一条评论应答
     */
    public static class AddShenquCommentRsp implements ProtocolMessage {
        /**
         * Add-comment reply. It encodes as well as decodes, both as result followed by extendInfo.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_RSP;

        public Uint32 result;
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
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(result);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddShenquCommentRsp  --[result : " + result + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }

        /**
         * True only when extendInfo maps isshare to exactly "1"; a missing key, "0" or "true" all
         * give false.
         */
        public boolean isShared(){
            String shareKey = extendInfo.get("isshare");
            return shareKey != null && shareKey.equals("1");
        }

        /**
         * Same test on the key islike: only the string "1" counts as true.
         */
        public boolean isAddLike(){
            String likeKey = extendInfo.get("islike");
            return likeKey != null && likeKey.equals("1");
        }
    }

    /**
     * 删除一条评论协议
     */
    public static class DelShenquCommentReq implements ProtocolMessage {
        /**
         * Delete-comment request: commentId first, then resId, then the map; unString reads back
         * the same order.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_REQ;

        public Uint64 commentId;
        public Uint64 resId;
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
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(commentId);
            pac.push(resId);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            commentId = unpack.popUint64();
            resId = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentReq  --[commentid : " + commentId + "]" +
                    "[resid : " + resId + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 删除一条评论应答
     */
    public static class DelShenquCommentRsp implements ProtocolMessage {
        /**
         * Delete-comment reply that encodes and decodes result followed by extendInfo.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_RSP;

        public Uint32 result;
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
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(result);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentRsp  --[result : " + result + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 屏幕弹幕响应消息
     */
    public static class QueryShenquBottomTanmuRsp implements ProtocolMessage {
        /**
         * Compressed bottom-barrage reply. It follows QueryShenquTanmuRsp but carries a signed
         * resource id, read before the result check.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_RSP;

        public Uint32 result;
        public Int64 resId;
        public Map<Uint32, ShenquTanmuMarshall> content;
        public Map<String, String> extendInfo;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public QueryShenquBottomTanmuRsp() {
            result = new Uint32(0);
            resId = new Int64(0);
            content = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString out) { }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            // resId is read before the result test, so it is set even when a non-zero result ends
            // decoding early.
            resId = unpack.popInt64();
            if (result.intValue() != 0) {
                return;
            }
            // As in QueryShenquTanmuRsp, this length sizes the inflated buffer and is checked by
            // isUnzipLenValid before use.
            Uint32 zipedLen = unpack.popUint32();
            byte[] dataZiped = unpack.popBytes32();
            if (!isUnzipLenValid(zipedLen.intValue(), dataZiped)) {
                return;
            }
            byte[] dataUnZip = new byte[zipedLen.intValue()];
            Inflater inflater = new Inflater();
            InflaterInputStream zipInputStream = new InflaterInputStream(new ByteArrayInputStream(dataZiped),
                    inflater, zipedLen.intValue() * 2);
            // Same read-and-parse loop as QueryShenquTanmuRsp. Failures are logged and swallowed,
            // and the finally block ends the explicitly created Inflater.
            try {
                while (zipInputStream.read(dataUnZip, 0, zipedLen.intValue()) != -1) {
                    Unpack unpack2 = new Unpack(dataUnZip);
                    UnmarshalContainer.unmarshalMapUint32Marshallable(unpack2, content, ShenquTanmuMarshall.class);
                    UnmarshalContainer.unmarshalMapStringString(unpack2, extendInfo);
                }
            } catch (Exception e) {
                MLog.error("ShenquProtocol", e);
            } finally {
                try {
                    zipInputStream.close();
                    inflater.end();
                } catch (Exception e2) {
                    MLog.error("ShenquProtocol", e2);
                }
            }
        }

        @Override
        public String toString() {
            return "QueryShenquBottomTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Barrage request: resId as a signed Int64, set to 0 by the constructor, then the map.
     */
    public static class QueryShenquTanmuReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_REQ;

        /**
         * 视频ID
         */
        public Int64 resId;
        public Map<String, String> extendInfo = new HashMap<>();

        public QueryShenquTanmuReq() {
            resId = new Int64(0);
        }

        @Override
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(resId);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ByteString in) {
        }

    }

    /**
     * 查询弹幕请求
     */
    public static class PQueryShenquBarrageReq implements ProtocolMessage {
        /**
         * Block-based barrage request: resId, blockNum, then the map. The constructor sets both
         * numbers to 0.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_REQ;

        public Uint64 resId;
        public Uint32 blockNum;

        public Map<String, String> extendInfo = new HashMap<>();

        public PQueryShenquBarrageReq() {
            resId = new Uint64(0);
            blockNum = new Uint32(0);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            Pack pac = new Pack();
            pac.push(resId);
            pac.push(blockNum);
            MarshalContainer.marshalMapStringString(pac, extendInfo);
            out.setBytes(pac.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }

    }

    /**
     * 查询弹幕应答
     */
    public static class PQueryShenquBarrageRsp implements ProtocolMessage {
        /**
         * Block-based barrage reply. Unlike the two compressed barrage replies, its map arrives
         * uncompressed right after the block fields, and decoding does not stop on a non-zero
         * result.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_RSP;

        public Uint32 result;
        public Uint64 resId;

        public Uint32 blockNum;
        public Uint32 blockLen;
        public Map<Uint32, ShenquTanmuMarshall> content;

        public Map<String, String> extendInfo;

        public PQueryShenquBarrageRsp() {
            result = new Uint32(0);
            resId = new Uint64(0);
            blockNum = new Uint32(0);
            blockLen = new Uint32(0);
            content = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            resId = unpack.popUint64();
            blockNum = unpack.popUint32();
            blockLen = unpack.popUint32();
            // Keys are Uint32, and each value is a ShenquTanmuMarshall wrapping a list of entries.
            UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

    }

    /**
     * A second max-type holder. Its MSG_MAX_MOBILE_USERINFO (10004) has the same name as
     * MsgMaxType's but a different value (3110). AddShenquShareReq/Rsp and
     * AddshenquWatchRecordReq/Rsp use this one, so the qualifying class name must be kept when
     * editing them.
     */
    public static final class JAVAMsgMaxType {

        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);


    }

    /**
     * Bottom-barrage request: signed resId, then the map. The constructor sets both, and the
     * static type numbers are declared after the methods.
     */
    public static class QueryShenquBottomTanmuReq implements ProtocolMessage {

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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public QueryShenquBottomTanmuReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Share request under JAVAMsgMaxType, not MsgMaxType: resId, then the map.
     */
    public static class AddShenquShareReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public AddShenquShareReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Share reply under JAVAMsgMaxType. result has no default and stays null until decoded.
     */
    public static class AddShenquShareRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        /**
         * True only if iscomment maps to exactly "1"; a missing key gives false.
         */
        public boolean isComment() {
            String isComment = extendInfo.get("iscomment");
            if (isComment != null && isComment.equals("1")) {
                return true;
            }

            return false;
        }

        /**
         * True only if islike maps to exactly "1"; a missing key gives false.
         */
        public boolean isAddLike() {
            String isLike = extendInfo.get("islike");
            if (isLike != null && isLike.equals("1")) {
                return true;
            }

            return false;
        }

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_RSP;
        public Uint32 result;
        public Map<String, String> extendInfo;

        public AddShenquShareRsp() {
            this.extendInfo = new HashMap<String, String>();

        }
    }


    /**
     * Complete-watch request: signed resId, then the map.
     */
    public static class AddCompleteWatchReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public AddCompleteWatchReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Complete-watch reply: result, the echoed signed resId, extendInfo. result and resId are null
     * until decoded.
     */
    public static class AddCompleteWatchRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_RSP;
        public Uint32 result;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public AddCompleteWatchRsp() {
            this.extendInfo = new HashMap<String, String>();

        }
    }


    /**
     * Share-recommend request whose body is only extendInfo.
     */
    public static class PQueryShareRecommendReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_REQ;
        public Map<String, String> extendInfo;

        public PQueryShareRecommendReq() {
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Share-recommend reply carrying two string maps in a row, content and then extendInfo. Both
     * have the same type, so only their order separates them.
     */
    public static class PQueryShareRecommendRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, content);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_RSP;
        public Uint32 result;
        public Map<String, String> content;
        public Map<String, String> extendInfo;

        public PQueryShareRecommendRsp() {
            this.content = new HashMap<String, String>();
            this.extendInfo = new HashMap<String, String>();

        }
    }


    /**
     * Share-recommend list request whose body is only extendInfo.
     */
    public static class PQueryShareRecommendListReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ;
        public Map<String, String> extendInfo;

        public PQueryShareRecommendListReq() {
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Share-recommend list reply: result, a list of string maps, extendInfo.
     */
    public static class PQueryShareRecommendListRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, content);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP;
        public Uint32 result;
        public List<Map<String, String>> content;
        public Map<String, String> extendInfo;

        public PQueryShareRecommendListRsp() {
            this.content = new ArrayList<Map<String, String>>();
            this.extendInfo = new HashMap<String, String>();

        }
    }

    /**
     * Anchor-best request: anchorId, 0 by default, then the map.
     */
    public static class QueryShenquAnchorBestReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(anchorId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_REQ;
        public Uint32 anchorId;
        public Map<String, String> extendInfo;

        public QueryShenquAnchorBestReq() {
            this.anchorId = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Anchor-best reply: result, the echoed anchorId, the detail list, extendInfo.
     */
    public static class QueryShenquAnchorBestRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            anchorId = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_RSP;
        public Uint32 result;
        public Uint32 anchorId;
        public List<ShenquDetailMarshall> list;
        public Map<String, String> extendInfo;

        public QueryShenquAnchorBestRsp() {
            this.list = new ArrayList<ShenquDetailMarshall>();
            this.extendInfo = new HashMap<String, String>();

        }
    }

    /**
     * Same-song play request: songname, empty by default, then the map.
     */
    public static class QueryShenquSameSongPlayReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(songname);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_REQ;
        public String songname;
        public Map<String, String> extendInfo;

        public QueryShenquSameSongPlayReq() {
            this.songname = "";
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Same-song play reply: result, the detail list, extendInfo.
     */
    public static class QueryShenquSameSongPlayRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_RSP;
        public Uint32 result;
        public List<ShenquDetailMarshall> list;
        public Map<String, String> extendInfo;

        public QueryShenquSameSongPlayRsp() {
            this.list = new ArrayList<ShenquDetailMarshall>();
            this.extendInfo = new HashMap<String, String>();

        }
    }

    /**
     * Single video info request: signed resId, then the map.
     */
    public static class QueryShenquInfoReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public QueryShenquInfoReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Single video info reply holding one ShenquDetailMarshall instead of a list.
     */
    public static class QueryShenquInfoRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            // The detail object is filled in place by its own unmarshall, so the instance made in
            // the constructor is the one callers read; decoding again fills that same object
            // rather than creating a new one.
            info.unmarshall(unpack);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_RSP;
        public Uint32 result;
        public ShenquDetailMarshall info;
        public Map<String, String> extendInfo;

        public QueryShenquInfoRsp() {
            this.result = new Uint32(0);
            this.info = new ShenquDetailMarshall();
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Favorite list request: uid, offset, limit, then the map. All three numbers start at 0.
     */
    public static class QueryShenquFavorListReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(limit);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_REQ;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 limit;
        public Map<String, String> extendInfo;

        public QueryShenquFavorListReq() {
            this.uid = new Uint32(0);
            this.offset = new Uint32(0);
            this.limit = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Favorite list reply: result, the echoed uid, endFlag, the detail list, extendInfo. Every
     * field is non-null from construction on.
     */
    public static class QueryShenquFavorListRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            endFlag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_RSP;
        public Uint32 result;
        public Uint32 uid;
        public Uint32 endFlag;
        public List<ShenquDetailMarshall> list;
        public Map<String, String> extendInfo;

        public QueryShenquFavorListRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.endFlag = new Uint32(0);
            this.list = new ArrayList<ShenquDetailMarshall>();
            this.extendInfo = new HashMap<String, String>();

        }
    }

    /**
     * Is-favorite request: signed resId first, then uid, then the map.
     */
    public static class IsShenquFavorReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_REQ;
        public Int64 resId;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        public IsShenquFavorReq() {
            this.resId = new Int64(0);
            this.uid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Is-favorite reply. It reads uid before resId, the reverse of the request's order, so the two
     * layouts are not mirror images.
     */
    public static class IsShenquFavorRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_RSP;
        public Uint32 result;
        public Uint32 uid;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public IsShenquFavorRsp() {
            this.result = new Uint32(0);
            this.uid = new Uint32(0);
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Favorite count request: signed resId, then the map.
     */
    public static class QueryShenquFavorCountReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public QueryShenquFavorCountReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Favorite count reply: result, resId, count, extendInfo, each non-null from the start.
     */
    public static class QueryShenquFavorCountRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            resId = unpack.popInt64();
            count = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_RSP;
        public Uint32 result;
        public Int64 resId;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public QueryShenquFavorCountRsp() {
            this.result = new Uint32(0);
            this.resId = new Int64(0);
            this.count = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Delete-favorite request: signed resId, then the map.
     */
    public static class DelShenquFavorReq implements ProtocolMessage {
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
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_REQ;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public DelShenquFavorReq() {
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Delete-favorite reply echoing resId after result.
     */
    public static class DelShenquFavorRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_RSP;
        public Uint32 result;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public DelShenquFavorRsp() {
            this.result = new Uint32(0);
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Add-favorite reply echoing resId after result; paired with AddShenquFavorReq.
     */
    public static class AddShenquFavorRsp implements ProtocolMessage {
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

        }

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_RSP;
        public Uint32 result;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public AddShenquFavorRsp() {
            this.result = new Uint32(0);
            this.resId = new Int64(0);
            this.extendInfo = new HashMap<String, String>();
        }
    }

    /**
     * Add-favorite request implementing IProtocol rather than ProtocolMessage, with the same four
     * methods: signed resId, then the map.
     */
    public static class AddShenquFavorReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_REQ;

        public Int64 resId = new Int64(0); //资源id
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.resId);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);

            byteString.setBytes(pack.toBytes());

        }

        @Override
        public void unString(ByteString result){

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }
    }

    /**
     * Watch-record reply under JAVAMsgMaxType, implementing IProtocol.
     */
    public static class AddshenquWatchRecordRsp implements IProtocol {

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_RSP;

        public Uint32 result; //返回码
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

       @Override
       public void unString(ByteString result) {

                Unpack unpack = new Unpack(result.getBytes());
                // The ByteString parameter is named result, so this.result is needed to reach the
                // Uint32 field.
                this.result = unpack.popUint32();
                UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);

            }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Watch-record request under JAVAMsgMaxType: resId, devId (empty by default), then the map.
     */
    public static class AddshenquWatchRecordReq implements IProtocol {

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_REQ;

        public Int64 resId = new Int64(0); //资源id
        public String devId = ""; //设备id
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.resId);
            pack.push(this.devId);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);

            byteString.setBytes(pack.toBytes());

        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Refresh reply for the followed feed: result, endflag, the detail list, extendInfo.
     */
    public static class RefreshShenquMyFollowRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记，1:结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //神曲信息列表
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);

        }

        @Override
        public void toString(ByteString byteString){

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

    }

    /**
     * Refresh request: offset, then count, both 0 by default.
     */
    public static class RefreshShenquMyFollowReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }
    }

    /**
     * Check reply: result, a boolean needRefresh, extendInfo. needRefresh is a primitive, so it
     * reads false before decoding.
     */
    public static class CheckShenquMyFollowRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_RSP;

        public Uint32 result; //返回码
        public boolean needRefresh; //是否需要拉取最新列表
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            this.needRefresh = unpack.popBoolean();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString){

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }

    }

    /**
     * Check request whose body is only extendInfo.
     */
    public static class CheckShenquMyFollowReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_REQ;

        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Same-song list reply: result, endflag, the detail list, extendInfo.
     */
    public static class QueryShenquSameSongRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记为1，表示拉取结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);

        }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Same-song list request: songname first, then offset and count, then the map.
     */
    public static class QueryShenquSameSongReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_REQ;

        public String songname = ""; //歌名
        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.songname);
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Hot list reply under SHENQU_QUERY_HOT_RSP: result, endflag, the list, the map.
     */
    public static class QueryShenquHotRankRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记为1，表示拉取结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Hot list request: offset, count, then the map.
     */
    public static class QueryShenquHotRankReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Activity ranking reply: result, endflag, the list, the map.
     */
    public static class QueryActivityRankRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记为1，表示拉取结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString result){

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }
    }

    /**
     * Activity ranking request: offset, count, then the map.
     */
    public static class QueryActivityRankReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Hot ranking reply with the same layout as QueryShenquHotRankRsp but under the separate min
     * type SHENQU_QUERY_HOTRANK_RSP. Which class decodes a reply depends only on that type pair,
     * not on the layout.
     */
    public static class PQueryShenquHotRankRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记为1，表示拉取结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Hot ranking request, the same body as QueryShenquHotRankReq under SHENQU_QUERY_HOTRANK_REQ.
     */
    public static class PQueryShenquHotRankReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Latest list reply: result, endflag, the list, the map.
     */
    public static class QueryShenquLatestRankRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记，1:结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Latest list request: offset, count, then the map.
     */
    public static class QueryShenquLatestRankReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Published list reply. Its endflag values are the two constants below, so 2, not 0, marks
     * that more entries remain.
     */
    public static class QueryShenquPublishedRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_RSP;

        public static final Uint32 MOB_ENDFLAG_ISEND = new Uint32(1);
        public static final Uint32 MOB_ENDFLAG_NOTEND = new Uint32(2);

        public Uint32 result; //返回码
        public Uint32 anchorId; //传入主播id原样返回
        public Uint32 endflag; //结束标记，MOB_ENDFLAG_ISEND、MOB_ENDFLAG_NOTEND
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // Reads result, the echoed anchorId, endflag, the list and extendInfo.
            this.result = unpack.popUint32();
            this.anchorId = unpack.popUint32();
            this.endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

       @Override
       public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Published list request: anchorId, offset, count, then the map, each number 0 by default.
     */
    public static class QueryShenquPublishedReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_REQ;

        public Uint32 anchorId = new Uint32(0); //主播id
        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.anchorId);
            pack.push(this.offset);
            pack.push(this.count);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Discover-tab reply with the same nine scalars, list and map as PVideoSquareListListRsp, but
     * with public fields.
     */
    public static class QueryShenquDiscoverTabRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_RSP;

        public Uint32 result; //返回码
        public Uint32 refreshFlag; //刷新标记1:需刷新列表2:不需要刷新列表
        public String switchKey; //开关key
        public Uint32 start;
        public Uint32 offset; //偏移坐标
        public Uint32 count; //拉取个数
        public Uint32 endFlag;//结束标记为1，表示拉取结束
        public String returnSwitchKey;
        public Uint32 returnStart; //服务器返回的start值
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            this.refreshFlag = unpack.popUint32();
            this.switchKey = unpack.popString();
            this.start = unpack.popUint32();
            this.offset = unpack.popUint32();
            this.count = unpack.popUint32();
            this.endFlag = unpack.popUint32();
            this.returnSwitchKey = unpack.popString();
            this.returnStart = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, this.list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * Discover-tab request: refreshFlag, switchKey, start, offset, count, then the map. switchKey
     * defaults to an empty string, so it is never null when written.
     */
    public static class QueryShenquDiscoverTabReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_REQ;

        public Uint32 refreshFlag = new Uint32(0); //标志位, 1:需刷新列表2:不需要刷新列表
        public String switchKey = ""; //开关key
        public Uint32 start = new Uint32(0); //start的值，如果是第一次拉取那么可以直接写0
        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

            @Override
            public void toString(ByteString byteString) {
                Pack pack = new Pack();
                pack.push(this.refreshFlag);
                pack.push(this.switchKey);
                pack.push(this.start);
                pack.push(this.offset);
                pack.push(this.count);
                MarshalContainer.marshalMapStringString(pack, this.extendInfo);
                byteString.setBytes(pack.toBytes());
            }

            @Override
            public void unString(ByteString result) {

            }

           @Override
           public Uint32 getMaxType() {
                return this.sMaxType;
           }

           @Override
           public Uint32 getMinType() {
                return this.sMinType;
           }
    }

    /**
     * Favorite count by uid reply: result, anchorId, count, extendInfo.
     */
    public static class QueryShenquFavorCountByIdRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_RSP;

        public Uint32 result; //返回码
        public Uint32 anchorId; //用户id
        public Uint32 count; //总数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            this.anchorId = unpack.popUint32();
            this.count = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString result){

        }

       @Override
       public Uint32 getMaxType() {
            return this.sMaxType;
       }

       @Override
       public Uint32 getMinType() {
            return this.sMinType;
       }
    }

    /**
     * One topic-group member, decoded inside QueryVideoTopicGroupMemberRsp: type, 64-bit uid,
     * logo, then a map. marshall writes nothing.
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
     * Favorite count by uid request that can also decode, since unString reads anchorId and the
     * map back in the order toString writes them.
     */
    public static class QueryShenquFavorCountByIdReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_REQ;
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void unString(ByteString byteString) {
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

    /**
     * Liked list request: uid, offset, count, then the map.
     */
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

    /**
     * Liked list reply: result, uid, offset, count, endFlag, the list, extendInfo.
     */
    public static class QueryShenquUserLikedListRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_RSP;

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

    /**
     * Square request: querykey, start, offset, then the map; the string comes first.
     */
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
            pak.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pak, extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * Square reply: result, queryKey, start, offset, a list of ShenquSquareMarshall items,
     * extendInfo.
     */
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
            UnmarshalContainer.unmarshalColMarshallable(pak, content, ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pak, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }


    /**
     * Music request with the same body as ShenquVideoSquareReq, but with package-private fields
     * and its own min type.
     */
    public static class ShenquVideoMusicReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_REQ;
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
            pak.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pak, extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * Music reply with the same layout as ShenquVideoSquareRsp; its fields are package-private.
     */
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
            UnmarshalContainer.unmarshalColMarshallable(pak, content, ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pak, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * One square item: six fixed values plus a Uint32-keyed string map. Most getters read one
     * numbered entry from that map; the number getters fall back to 0 on a missing or unparsable
     * entry, and the string getters return null for a missing one.
     */
    public static class ShenquSquareMarshall implements Marshallable, Serializable {
        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<Uint32, String> extend = new HashMap<>();

        /**
         * Order: redirectUrl, snapshotUrl, snapShotDpi, logoUrl, logoIdx, type, then extend keyed
         * by Uint32.
         */
        @Override
        public void unmarshall(Unpack unpack) {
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

        /**
         * Takes the third path segment of redirectUrl and parses it with
         * StringUtils.safeParseLong. A path /a/b/123 has segments a, b and 123, so 123 is parsed;
         * a path with fewer than three segments makes get(2) throw, and any throwable is logged
         * and gives -1.
         */
        public long getShenquIdFromRedirectUrl() {
            try {
                return StringUtils.safeParseLong(Uri.parse(redirectUrl).getPathSegments().get(2));
            } catch (Throwable e) {
                MLog.error("ShenquSquareMarshall", "getShenquIdFromRedirectUrl failed", e);
                return -1L;
            }
        }

        /**
         * Parses the entry under key 1001. A missing entry makes Long.parseLong throw
         * NumberFormatException, which is logged, and 0 is returned. Each call builds a new Uint32
         * key, so the lookup depends on Uint32's equals and hashCode.
         */
        public long getLikeCount() {
            String likeCountStr = extend.get(new Uint32(1001));
            long value = 0;
            try {
                value = Long.parseLong(likeCountStr);
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }


        /**
         * Builds a one-entry Property whose key and value are both the string stored under 1006.
         */
        public Property getProperty() {
            String queryKey = extend.get(new Uint32(1006));
            Property pro = new Property();
            pro.putString(queryKey, queryKey);
            return pro;
        }

        /**
         * Returns the entry under 1003, or null when it is absent.
         */
        public String getTitle() {
            String title = extend.get(new Uint32(1003));
            return title;
        }
        /**
         * Returns the entry under 1015, or null when it is absent.
         */
        public String getresDesc() {
            String resDesc = extend.get(new Uint32(1015));
            return resDesc;
        }
        //通天塔封面颜色
        public long getTopicBannerColor() {
            // Parses the entry under 1002 as a long; missing or non-numeric text is logged and
            // gives 0.
            String color = extend.get(new Uint32(1002));
            long value = 0;
            try {
                value = Long.parseLong(color);
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1009, or null when it is absent.
         */
        public String getSongName() {
            String title = extend.get(new Uint32(1009));
            return title;
        }

        /**
         * Returns the entry under 1010, or null when it is absent.
         */
        public String getNickName() {
            String title = extend.get(new Uint32(1010));
            return title;
        }


        /**
         * Parses the entry under 1016. A missing or empty entry returns 0 without logging, because
         * TextUtils.isEmpty screens it before parseLong; only non-numeric text reaches the catch.
         */
        public long getCommentNum() {
            try {
                String likeCountStr = extend.get(new Uint32(1016));
                if (!TextUtils.isEmpty(likeCountStr)) {
                    return Long.parseLong(likeCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return 0;
        }

        /**
         * Same pattern for key 1000: an empty or missing entry gives 0 quietly, and non-numeric
         * text is logged and gives 0.
         */
        public long getPlayCount() {
            long value = 0;
            try {
                String playCountStr = extend.get(new Uint32(1000));
                if (!TextUtils.isEmpty(playCountStr)) {
                    value = Long.parseLong(playCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1017, or null when it is absent.
         */
        public String getAlgorithmType() {
            String value = null;
            try {
                value = extend.get(new Uint32(1017));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Key 1018, parsed the same way as getPlayCount.
         */
        public long getResourceType() {
            long value = 0;
            try {
                String playCountStr = extend.get(new Uint32(1018));
                if (!TextUtils.isEmpty(playCountStr)) {
                    value = Long.parseLong(playCountStr);
                }
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1019, or null when it is absent.
         */
        public String getResourceTypeName() {
            String value = null;
            try {
                value = extend.get(new Uint32(1019));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1020, or null when it is absent.
         */
        public String getDistance() {
            String value = null;
            try {
                value = extend.get(new Uint32(1020));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1021. value starts as an empty string, but map.get replaces it,
         * so a missing entry returns null.
         */
        public String getLocation() {
            String value = "";
            try {
                value = extend.get(new Uint32(1021));
            } catch (Throwable e) {
                MLog.error("ShenquProtocol", e);
            }
            return value;
        }

        /**
         * Returns the entry under 1022, or null when it is absent.
         */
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
        /**
         * Topic video page request under MSG_MAX_MOBILE_TOPIC_VIDEO_LIST. topicType starts at 1,
         * while the other numbers start at 0.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_REQ;

        public String topicName = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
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
            // The wire order is topicName, count, offset, topicType. count is written before
            // offset, the reverse of the declaration order here and of most paged requests in this
            // file.
            pak.push(this.topicName).push(this.count).push(this.offset).push(this.topicType);
            MarshalContainer.marshalMapStringString(pak, this.extendInfo);
            byteString.setBytes(pak.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

    /**
     * Topic video page reply: topic header fields, a page of TinyVideoTopicMarshall items, then
     * trailing status fields.
     */
    public static class QueryTinyVideoTopicRsp implements ProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_RSP;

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
            // Order: result, topicId, bannerUrl, topicName, introduction, userCnt, workCount,
            // pageCount, page, the item list, then topicType, isLast, errorInfo and extendInfo.
            // Four values follow the list, so they are reachable only after every item has been
            // decoded.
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

            UnmarshalContainer.unmarshalColMarshallable(up, this.lt, TinyVideoTopicMarshall.class);

            this.topicType = up.popUint32();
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

        /**
         * Follow-status request for a topic named by a string, followed by the map.
         */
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
        /**
         * Follow-status reply whose result code comes third, after topicName and the boolean, not
         * first as in most replies here.
         */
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
            // Order: topicName, isSuccess, result, extendInfo. isSuccess is a primitive boolean
            // and stays false when unString is not run.
            Unpack unpack = new Unpack(bs.getBytes());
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

        /**
         * Follow request: topicName, then type (package-private, 0 by default), then the map.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_REQ;

        public String topicName = "";
        public Map<String, String> extendInfo = new HashMap<>();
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

        /**
         * Follow reply with the same topicName, boolean, result, map order as
         * QueryVideoTopicGroupIsFollowRsp.
         */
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

        /**
         * Member list request for a topic named by a string.
         */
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

        /**
         * Member list reply: result, topicName, a list of VideoTopicGroupMemberMarshall,
         * extendInfo.
         */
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
            this.result = unpack.popUint32();
            this.topicName = unpack.popString();
            UnmarshalContainer.unmarshalColMarshallable(unpack, memberMarshallsList, VideoTopicGroupMemberMarshall.class);

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }
    }

    /**
     * Decode-only item pairing a topic id with a list of 64-bit resource ids and a map.
     */
    public static class TopicManualMarshall implements ShenquConfigItem, Marshallable, Serializable {

        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack outPack) {
            topicId = outPack.popUint64();
            UnmarshalContainer.unmarshalColUint64(outPack, resIdList);
            UnmarshalContainer.unmarshalMapStringString(outPack, extendInfo);
        }

        @Override
        public void marshall(Pack inPack) {
        }
    }

    /**
     * One topic video item. equals and hashCode depend only on resid, so two items with the same
     * resid count as one element in a HashSet even when their URLs differ.
     */
    public static class TinyVideoTopicMarshall implements ShenquConfigItem, Marshallable, Serializable {

        public Uint64 resid = new Uint64(0);
        public Uint64 uid = new Uint64(0);
        public String tinyUrl = "";
        public String maxUrl = "";
        public String ctitle = "";
        public String color = "";
        public String playUrl = "";
        public Uint32 cnt = new Uint32(0);
        public String dpi = "";
        public String videoEditContent = "";
        public Map<String, String> extendInfo = new HashMap<>();

        // Turns an elapsed time in minutes into a relative label (minutes, hours, days, months, years ago).
        public static String getDurationAppend(long mediaDuration) {
            // Input is in minutes, and integer division truncates. 45 gives "45分钟前", 0 or less
            // gives "刚刚"; 1500 minutes is 25 hours, over 23, so "1天前"; 43200 minutes is 720 hours,
            // not over 720, so "30天前"; 43260 is 721 hours, so "1个月前"; 525660 minutes is 8761
            // hours, over 8760, so "1年前".
            String content;
            // Values up to 59 stay in minutes; from 60 on the value is turned into hours before
            // the thresholds below, so 60 becomes "1小时前".
            if (mediaDuration > 59) {
                mediaDuration /= 60;
                if (mediaDuration > 24 * 365) {
                    content = mediaDuration / (24 * 365) + "年前";
                } else if (mediaDuration > 24 * 30) {
                    content = mediaDuration / (24 * 30) + "个月前";
                } else if (mediaDuration > 23) {
                    content = mediaDuration / 24 + "天前";
                } else {
                    content = mediaDuration + "小时前";
                }
            } else {
                if (mediaDuration > 0) {
                    content = mediaDuration + "分钟前";
                } else {
                    content = "刚刚";
                }
            }
            return content;
        }

        @Override
        public void unmarshall(Unpack outPack) {
            // Order: resid, uid, tinyUrl, maxUrl, ctitle, color, playUrl, cnt, dpi,
            // videoEditContent, then the map.
            resid = outPack.popUint64();
            uid = outPack.popUint64();
            tinyUrl = outPack.popString();
            maxUrl = outPack.popString();
            ctitle = outPack.popString();
            color = outPack.popString();
            playUrl = outPack.popString();
            cnt = outPack.popUint32();
            dpi = outPack.popString();
            videoEditContent =outPack.popString();
            UnmarshalContainer.unmarshalMapStringString(outPack, extendInfo);
        }

        @Override
        public void marshall(Pack inPack) {
        }

        public long getResId() {
            return resid.longValue();
        }

        public long getUid() {
            return uid.longValue();
        }

        public int getCnt() {
            return cnt.intValue();
        }

        /**
         * Divides the extendInfo entry ctime by 1000 and then by 60, giving the minute count that
         * getDurationAppend takes: "120000" gives 120000 / 1000 / 60 = 2. A missing key, an empty
         * value or any non-digit character, a minus sign included, gives 0.
         */
        public long getTopicTime() {
            if (extendInfo.containsKey("ctime")) {
                String time = extendInfo.get("ctime");
                if (time != null && time.length() > 0 && TextUtils.isDigitsOnly(time)) {
                    return Long.parseLong(time) / 1000 / 60;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        /**
         * Delegates to EmojiChecker.parseHeightRatio with dpi.
         */
        public float getHeightRatio() {
            return EmojiChecker.parseHeightRatio(dpi);
        }

        /**
         * Returns playCntNew from extendInfo, or an empty string when the key is missing.
         */
        public String getPlayCount() {
            return extendInfo.containsKey("playCntNew") ? extendInfo.get("playCntNew") : "";
        }

        public String getNickName() {
            return extendInfo.containsKey("nickNameNew") ? extendInfo.get("nickNameNew") : "";
        }

        /**
         * Parses resourceType. A missing or empty entry gives 0, and non-numeric text is logged
         * and gives 0.
         */
        public long getResourceType() {
            try {
                return extendInfo.containsKey("resourceType") ? (!TextUtils.isEmpty(extendInfo.get("resourceType")) ? Long.parseLong(extendInfo.get("resourceType")) : 0) : 0;
            }catch (Throwable throwable){
                MLog.error("ShenquProtocol", throwable);
                return 0;
            }
        }

        /**
         * Returns resourceName, or null when the key is missing.
         */
        public String getResourceTypeName() {
            try {
                return extendInfo.containsKey("resourceName") ? extendInfo.get("resourceName") : null;
            }catch (Throwable throwable){
                MLog.error("ShenquProtocol", throwable);
                return null;
            }
        }

        @Override
        public String toString() {
            return "TinyVideoTopicMarshall{" +
                    "resid=" + resid +
                    ", uid=" + uid +
                    ", tinyUrl='" + tinyUrl + '\'' +
                    ", maxUrl='" + maxUrl + '\'' +
                    ", ctitle='" + ctitle + '\'' +
                    ", color='" + color + '\'' +
                    ", playUrl='" + playUrl + '\'' +
                    ", cnt=" + cnt + '\'' +
                    ", dpi='" + dpi + '\'' +
                    ", videoEditContent='" + videoEditContent + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Hashes the decimal string of resid, so any two items with equal resid values hash alike,
         * which keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            return String.valueOf(resid.longValue()).hashCode();
        }

        /**
         * An exact class match is required, so an instance of a subclass never equals a
         * TinyVideoTopicMarshall, even with the same resid.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TinyVideoTopicMarshall that = (TinyVideoTopicMarshall) o;

            return resid.longValue() == that.resid.longValue();

        }
    }

    /**
     * Total-like request for one uid under the user-info max type. It implements ProtocolEntity
     * and sends uid, then the map.
     */
    public static class PVideoQueryTotalLikeReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TINY_VIDEO_TOTAL_LIKE_REQ;
        public Uint32 uid = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    /**
     * Total-like reply: result, uid, totalLike, extendInfo, each non-null from the start.
     */
    public static class PVideoQueryTotalLikeRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TINY_VIDEO_TOTAL_LIKE_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            uid = out.popUint32();
            totalLike = out.popUint32();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Total-like request under MSG_MAX_TYPE_LIKECOUNT_TOTAL. Its body is the same as
     * PVideoQueryTotalLikeReq's, but the different type pair makes it a different message.
     */
    public static class PQueryUserTotalLikeReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.QUERY_USER_TOTAL_LIKE_REQ;
        public Uint32 uid = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

    /**
     * Reply to PQueryUserTotalLikeReq, with the same four-value layout as PVideoQueryTotalLikeRsp.
     */
    public static class PQueryUserTotalLikeRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.QUERY_USER_TOTAL_LIKE_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            uid = out.popUint32();
            totalLike = out.popUint32();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Follow request for one uid: uid, then the map.
     */
    public static class PVideoAddFollowReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.VIDEO_ADD_FOLLOW_REQ;
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PVideoAddFollowReq{" +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }

    /**
     * Follow reply. unString reads only result and extendInfo, so uid keeps its default 0.
     */
    public static class PVideoAddFollowRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.VIDEO_ADD_FOLLOW_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }

        @Override
        public String toString() {
            return "PVideoAddFollowRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Contract request naming a topic by its 64-bit id.
     */
    public static class ContractGroupReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.CONTRACT_GROUP_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(topicId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "ContractGroupReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }

    /**
     * Contract reply: result, errorInfo, applyStatus, topicId, applyUid, extendInfo.
     */
    public static class ContractGroupRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.CONTRACT_GROUP_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = ""; //错误信息
        public Uint32 applyStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);

        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            errorInfo = out.popString();
            applyStatus = out.popUint32();
            topicId = out.popUint64();
            applyUid = out.popUint64();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Admin check request naming a topic by its 64-bit id.
     */
    public static class TopicAdminReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_ADMIN_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(topicId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "TopicAdminReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }

    /**
     * Admin check reply: result, errorInfo, isAdmin, topicId, applyUid, extendInfo.
     */
    public static class TopicAdminRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_ADMIN_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = ""; //错误信息
        public Uint32 isAdmin = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);

        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            errorInfo = out.popString();
            isAdmin = out.popUint32();
            topicId = out.popUint64();
            applyUid = out.popUint64();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Manager reply whose map sits in the middle: result, errorInfo, extendInfo, and then topicId,
     * resId and flag after the map.
     */
    public static class TopicManagerRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_MANAGER_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = ""; //错误信息
        public Map<String, String> extendInfo = new HashMap<>();
        public Uint64 topicId = new Uint64(0);  //topicid
        public Uint64 resId = new Uint64(0); //请求的资源id
        public Uint32 flag = new Uint32(0); //请求的flag

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            errorInfo = out.popString();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
            topicId = out.popUint64();
            resId = out.popUint64();
            flag = out.popUint32();
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Topic image request: topicName, topicId, topicDesc, bannerUrl, topicIcon, then the map.
     * Every string defaults to empty.
     */
    public static class TopicImageReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_IMAGE_REQ;

        public String topicName = ""; //频道名称
        public Uint64 topicId = new Uint64(0);  //频道ID
        public String topicDesc = ""; //频道描述
        public String bannerUrl = ""; //频道Banner图URL
        public String topicIcon = ""; //频道Icon
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(topicName);
            pack.push(topicId);
            pack.push(topicDesc);
            pack.push(bannerUrl);
            pack.push(topicIcon);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "TopicImageReq{" +
                    "topicName='" + topicName + '\'' +
                    ", topicId=" + topicId +
                    ", topicDesc='" + topicDesc + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", topicIcon='" + topicIcon + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Topic image reply: result, errorInfo, topicId, extendInfo.
     */
    public static class TopicImageRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_IMAGE_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = ""; //错误信息
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            errorInfo = out.popString();
            topicId = out.popUint64();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * Topic report request: topicId, reason, adminId, then the map.
     */
    public static class TopicReportReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_REPORT_REQ;

        public Uint64 topicId = new Uint64(0);
        public String reason = ""; // 原因
        public Uint64 adminId = new Uint64(0); //管理员id
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(topicId);
            pack.push(reason);
            pack.push(adminId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

    }

    /**
     * Topic report reply: result, errorInfo, initStatus, topicId, extendInfo.
     */
    public static class TopicReportRsp implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TOPIC_REPORT_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = ""; //错误信息
        public Uint32 initStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {return sMaxType;}
        @Override
        public Uint32 getMinType() {return sMinType;}

        @Override
        public void unString(ByteString byteString) {
            Unpack out = new Unpack(byteString.getBytes());
            result = out.popUint32();
            errorInfo = out.popString();
            initStatus = out.popUint32();
            topicId = out.popUint64();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    /**
     * 最小消息类型
     */
    public static class MsgMinType {
        /**
         * Min type numbers, mostly in request and reply pairs where the reply is the request plus
         * one. The values are not unique across the table: 3 is both
         * SHENQU_VIDEO_FOLLOW_REFRESH_REQ and TOPIC_SEARCH_REQ, so a min type only identifies a
         * message together with the max type its class uses.
         */
        public static final Uint32 VIDEO_SQUARE_REQ = new Uint32(138);
        public static final Uint32 VIDEO_SQUARE_RSP = new Uint32(139);
        public static final Uint32 VIDEO_MUSIC_REQ = new Uint32(143);
        public static final Uint32 VIDEO_MUSIC_RSP = new Uint32(144);
        public static final Uint32 SHENQU_ADD_FAVOR_REQ = new Uint32(57);
        public static final Uint32 SHENQU_ADD_FAVOR_RSP = new Uint32(58);
        public static final Uint32 SHENQU_QUERY_FAVOR_LIST_REQ = new Uint32(59);
        public static final Uint32 SHENQU_QUERY_FAVOR_LIST_RSP = new Uint32(60);
        public static final Uint32 SHENQU_DEL_FAVOR_REQ = new Uint32(61);
        public static final Uint32 SHENQU_DEL_FAVOR_RSP = new Uint32(62);
        public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_REQ = new Uint32(63);
        public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_RSP = new Uint32(64);
        public static final Uint32 SHENQU_QUERY_PUBLISHED_REQ = new Uint32(132);
        public static final Uint32 SHENQU_QUERY_PUBLISHED_RSP = new Uint32(133);
        public static final Uint32 SHENQU_QUERY_LATEST_REQ = new Uint32(67);
        public static final Uint32 SHENQU_QUERY_LATEST_RSP = new Uint32(68);
        public static final Uint32 SHENQU_QUERY_SAMESONG_REQ = new Uint32(69);
        public static final Uint32 SHENQU_QUERY_SAMESONG_RSP = new Uint32(70);
        public static final Uint32 SHENQU_QUERY_HOT_REQ = new Uint32(71);
        public static final Uint32 SHENQU_QUERY_HOT_RSP = new Uint32(72);
        public static final Uint32 SHENQU_QUERY_HOTRANK_REQ = new Uint32(110);
        public static final Uint32 SHENQU_QUERY_HOTRANK_RSP = new Uint32(111);
        public static final Uint32 SHENQU_CHECK_REQ = new Uint32(73);
        public static final Uint32 SHENQU_CHECK_RSP = new Uint32(74);
        public static final Uint32 SHENQU_REFRESH_REQ = new Uint32(75);
        public static final Uint32 SHENQU_REFRESH_RSP = new Uint32(76);
        public static final Uint32 SHENQU_ISFAVOR_REQ = new Uint32(77);
        public static final Uint32 SHENQU_ISFAVOR_RSP = new Uint32(78);
        public static final Uint32 SHENQU_ADD_WATCH_REQ = new Uint32(79);
        public static final Uint32 SHENQU_ADD_WATCH_RSP = new Uint32(80);
        public static final Uint32 SHENQU_QUERY_INFO_REQ = new Uint32(81);
        public static final Uint32 SHENQU_QUERY_INFO_RSP = new Uint32(82);
        public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_REQ = new Uint32(83);
        public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_RSP = new Uint32(84);
        public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_REQ = new Uint32(85);
        public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_RSP = new Uint32(86);
        public static final Uint32 SHENQU_ADD_SHARE_REQ = new Uint32(87);
        public static final Uint32 SHENQU_ADD_SHARE_RSP = new Uint32(88);
        public static final Uint32 SHENQU_ADD_COMMENT_REQ = new Uint32(91);
        public static final Uint32 SHENQU_ADD_COMMENT_RSP = new Uint32(92);
        public static final Uint32 SHENQU_DEL_COMMENT_REQ = new Uint32(93);
        public static final Uint32 SHENQU_DEL_COMMENT_RSP = new Uint32(94);

        public static final Uint32 SHENQU_COMMENT_List_REQ = new Uint32(401);
        public static final Uint32 SHENQU_COMMENT_List_RSP = new Uint32(402);

        public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_REQ = new Uint32(156);
        public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_RSP = new Uint32(157);

        public static final Uint32 SHENQU_QUERY_COMMENT_LIST_REQ = new Uint32(114);
        public static final Uint32 SHENQU_QUERY_COMMENT_LIST_RSP = new Uint32(115);
        public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_REQ = new Uint32(2002);
        public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_RSP = new Uint32(2003);
        public static final Uint32 SHENQU_COMMENT_COUNT_REQ = new Uint32(403);
        public static final Uint32 SHENQU_COMMENT_COUNT_RSP = new Uint32(404);
        public static final Uint32 SHENQU_TANMU_REQ = new Uint32(95);
        public static final Uint32 SHENQU_TANMU_RSP = new Uint32(96);
        public static final Uint32 SHENQU_BOTTOMTANMU_REQ = new Uint32(461);
        public static final Uint32 SHENQU_BOTTOMTANMU_RSP = new Uint32(462);
        public static final Uint32 SHENQU_QUERY_DYNAMIC_REQ = new Uint32(97);
        public static final Uint32 SHENQU_QUERY_DYNAMIC_RSP = new Uint32(98);
        public static final Uint32 SHENQU_QUERY_RECOMMEND_REQ = new Uint32(108);
        public static final Uint32 SHENQU_QUERY_RECOMMEND_RSP = new Uint32(109);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_REQ = new Uint32(116);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_RSP = new Uint32(117);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ = new Uint32(126);
        public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP = new Uint32(127);
        public static final Uint32 VIDEO_QUERY_LIST_REQ = new Uint32(134);
        public static final Uint32 VIDEO_QUERY_LIST_RSP = new Uint32(135);
        public static final Uint32 VIDEO_QUERY_LIST_V2_REQ = new Uint32(505);
        public static final Uint32 VIDEO_QUERY_LIST_V2_RSP = new Uint32(506);

        public static final Uint32 VIDEO_QUERY_COUNT_REQ = new Uint32(136);
        public static final Uint32 VIDEO_QUERY_COUNT_RSP = new Uint32(137);

        public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_REQ = new Uint32(447);
        public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_RSP = new Uint32(448);

        public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_REQ = new Uint32(489);
        public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_RSP = new Uint32(490);

        public static final Uint32 SHENQU_QUERY_RELATIONSHIP_REQ = new Uint32(493);
        public static final Uint32 SHENQU_QUERY_RELATIONSHIP_RSP = new Uint32(494);

        //排行榜相关
        public static final Uint32 SHENQU_QUERY_TAG_RANK_REQ = new Uint32(405);
        public static final Uint32 SHENQU_QUERY_TAG_RANK_RSP = new Uint32(406);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_REQ = new Uint32(407);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_RSP = new Uint32(408);
        public static final Uint32 SHENQU_QUERY_TIMEPOINT_REQ = new Uint32(411);
        public static final Uint32 SHENQU_QUERY_TIMEPOINT_RSP = new Uint32(412);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ = new Uint32(413);
        public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP = new Uint32(414);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_REQ = new Uint32(415);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_RSP = new Uint32(416);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_REQ = new Uint32(417);
        public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_RSP = new Uint32(418);

        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_REQ = new Uint32(419);
        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RSP = new Uint32(420);

        public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_REQ = new Uint32(423);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_RSP = new Uint32(424);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_REQ = new Uint32(421);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_RSP = new Uint32(422);

        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_REQ = new Uint32(427);
        public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_RSP = new Uint32(428);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_REQ = new Uint32(425);
        public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_RSP = new Uint32(426);

        //标签首页相关
        public static final Uint32 SHENQU_TAB_LIST_REQ = new Uint32(433);
        public static final Uint32 SHENQU_TAB_LIST_RSP = new Uint32(434);

        public static final Uint32 SHENQU_ANCHOR_COMPOSITION_REQ = new Uint32(435);
        public static final Uint32 SHENQU_ANCHOR_COMPOSITION_RSP = new Uint32(436);
        public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_REQ = new Uint32(437); //主播主页接口相关
        public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_RSP = new Uint32(438);

        public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ = new Uint32(801); //主播主页接口相关
        public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP = new Uint32(802);

        public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_REQ = new Uint32(443);
        public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_RSP = new Uint32(444);

        public static final Uint32 SHENQU_COMMENT_ADDLIKE_REQ = new Uint32(112);
        public static final Uint32 SHENQU_COMMENT_ADDLIKE_RSP = new Uint32(113);

        public static final Uint32 SHENQU_SAME_SONG_RANK_REQ = new Uint32(439);
        public static final Uint32 SHENQU_SAME_SONG_RANK_RSP = new Uint32(440);

        public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_REQ = new Uint32(445);
        public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_RSP = new Uint32(446);

        public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_REQ = new Uint32(459);
        public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_RSP = new Uint32(460);

        public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_REQ = new Uint32(471);
        public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_RSP = new Uint32(472);

        public static final Uint32 SHENQU_REPORT_ERRLOG_REQ = new Uint32(473);
        public static final Uint32 SHENQU_REPORT_ERRLOG_RSP = new Uint32(474);

        public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_REQ = new Uint32(475);
        public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_RSP = new Uint32(476);

        /**
         * The follow-feed values 1 to 4 are paired with MSG_MAX_MOBILE_TINYVIDEO_ENT in the
         * classes that use them, not with the user-info max type.
         */
        public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_REQ = new Uint32(0x01);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_RSP = new Uint32(0x02);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_REQ = new Uint32(0x03);
        public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_RSP = new Uint32(0x04);

        public static final Uint32 SHENQU_TOP_DISCOVER_TAB_REQ = new Uint32(481);
        public static final Uint32 SHENQU_TOP_DISCOVER_TAB_RSP = new Uint32(482);

        public static final Uint32 VIDEO_LIKE_ICON_STATUS_REQ = new Uint32(483);
        public static final Uint32 VIDEO_LIKE_ICON_STATUS_RSP = new Uint32(484);


        public static final Uint32 ZAN_HIS_REQ = new Uint32(603);
        public static final Uint32 ZAN_HIS_RSP = new Uint32(604);

        public static final Uint32 ZAN_HIS_REQ_NEW = new Uint32(656);
        public static final Uint32 ZAN_HIS_RSP_NEW = new Uint32(657);

        public static final Uint32 SHENQU_USER_LIKED_LIST_REQ = new Uint32(485);
        public static final Uint32 SHENQU_USER_LIKED_LIST_RSP = new Uint32(486);

        public static final Uint32 TINY_VIDEO_TOPIC_LIST_REQ = new Uint32(626);
        public static final Uint32 TINY_VIDEO_TOPIC_LIST_RSP = new Uint32(627);
        public static final Uint32 TINY_VIDEO_TOTAL_LIKE_REQ = new Uint32(495);
        public static final Uint32 TINY_VIDEO_TOTAL_LIKE_RSP = new Uint32(496);
        public static final Uint32 QUERY_USER_TOTAL_LIKE_REQ = new Uint32(101);
        public static final Uint32 QUERY_USER_TOTAL_LIKE_RSP = new Uint32(102);

        public static final Uint32 VIDEO_TOPIC_GROUP_MEM_REQ = new Uint32(636);
        public static final Uint32 VIDEO_TOPIC_GROUP_MEM_RSP = new Uint32(637);

        public static final Uint32 VIDEO_TOPIC_FOLLOW_REQ = new Uint32(634);
        public static final Uint32 VIDEO_TOPIC_FOLLOW_RSP = new Uint32(635);

        public static final Uint32 VIDEO_TOPIC_ISFOLLOW_REQ = new Uint32(638);
        public static final Uint32 VIDEO_TOPIC_ISFOLLOW_RSP = new Uint32(639);

        public static final Uint32 VIDEO_MASTER_USER_REQ = new Uint32(223);
        public static final Uint32 VIDEO_MASTER_USER_RSP = new Uint32(224);

        public static final Uint32 VIDEO_POKER_USER_REQ = new Uint32(497);
        public static final Uint32 VIDEO_POKER_USER_RSP = new Uint32(498);

        public static final Uint32 VIDEO_UPDATE_POKER_POS_REQ = new Uint32(499);
        public static final Uint32 VIDEO_UPDATE_POKER_POS_RSP = new Uint32(500);

        public static final Uint32 VIDEO_USER_ROLE_REQ = new Uint32(225);
        public static final Uint32 VIDEO_USER_ROLE_RSP = new Uint32(226);

        public static final Uint32 MY_TOPIC_GROUP_REQ = new Uint32(630);
        public static final Uint32 MY_TOPIC_GROUP_RSP = new Uint32(631);

        public static final Uint32 HOT_TOPIC_GROUP_REQ = new Uint32(632);
        public static final Uint32 HOT_TOPIC_GROUP_RSP = new Uint32(633);

        public static final Uint32 VIDEO_MSG_NOTIFY = new Uint32(140);

        public static final Uint32 VIDEO_ADD_FOLLOW_REQ = new Uint32(227);
        public static final Uint32 VIDEO_ADD_FOLLOW_RSP = new Uint32(228);

        public static final Uint32 CONTRACT_GROUP_REQ = new Uint32(646);
        public static final Uint32 CONTRACT_GROUP_RSP = new Uint32(647);

        public static final Uint32 TOPIC_ADMIN_REQ = new Uint32(652);
        public static final Uint32 TOPIC_ADMIN_RSP = new Uint32(653);

        public static final Uint32 TOPIC_IMAGE_REQ = new Uint32(642);
        public static final Uint32 TOPIC_IMAGE_RSP = new Uint32(643);

        public static final Uint32 TOPIC_REPORT_REQ = new Uint32(644);
        public static final Uint32 TOPIC_REPORT_RSP = new Uint32(645);

        public static final Uint32 TOPIC_MANAGER_REQ = new Uint32(648);
        public static final Uint32 TOPIC_MANAGER_RSP = new Uint32(649);

        public static final Uint32 TOPIC_SEARCH_REQ = new Uint32(3);
        public static final Uint32 TOPIC_SEARCH_RSP = new Uint32(4);

        public static final Uint32 SHENQU_QUERY_BARRAGE_REQ = new Uint32(803);
        public static final Uint32 SHENQU_QUERY_BARRAGE_RSP = new Uint32(804);

        public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_REQ = new Uint32(658);
        public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_RSP = new Uint32(659);

        //获取标签和作品的数量
        public static final Uint32 SHENQU_QUERY_TAG_COUNT_REQ = new Uint32(807);
        public static final Uint32 SHENQU_QUERY_TAG_COUNT_RSP = new Uint32(808);
        public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_REQ = new Uint32(809);
        public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_RSP = new Uint32(810);


        public static final Uint32 TINY_VIDEO_BATCH_DELETE_REQ = new Uint32(152);
        public static final Uint32 TINY_VIDEO_BATCH_DELETE_RSP = new Uint32(153);
    }

    /**
     * Manager request: topicId, resId, flag, then the map. TopicManagerRsp reads its map before
     * the echoed ids, so the reply is not laid out like this request.
     */
    public static class TopicManagerReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_REQ;

        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);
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
        public void unString(ByteString opaque) {

        }

        @Override
        public void toString(ByteString opaque) {
            Pack pack = new Pack();
            pack.push(topicId);
            pack.push(resId);
            pack.push(flag);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            opaque.setBytes(pack.toBytes());
        }
    }

    /**
     * Barrage config reply: result, a list of ConfigViewItem, extendInfo.
     */
    public static class PQueryBarrageConfigRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_RSP;

        public Uint32 result = new Uint32(0);
        public List<ConfigViewItem> itemList = new ArrayList<>();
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
        public void unString(ByteString opaque) {
            Unpack unpack = new Unpack(opaque.getBytes());

            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack, itemList, ConfigViewItem.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public void toString(ByteString opaque) {

        }
    }

    /**
     * Barrage config request whose body is only extendInfo.
     */
    public static class PQueryBarrageConfigReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_REQ;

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
        public void unString(ByteString opaque) {

        }

        @Override
        public void toString(ByteString opaque) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            opaque.setBytes(pack.toBytes());
        }
    }
}

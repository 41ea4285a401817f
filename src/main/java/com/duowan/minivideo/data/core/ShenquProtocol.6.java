package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Request and response messages of the Shenqu protocol: bottom tanmu, share, complete-watch,
// share recommendations, anchor best, same-song play and favorites.
public class ShenquProtocol {

    /**
     * Max type used only by the share request and response in this file. Its constant has the same
     * name as the one in MsgMaxType but a different number, so the class qualifier alone decides
     * which max type a message carries.
     */
    public static final class JAVAMsgMaxType {

        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);


    }

    /**
     * Max types for the messages here. Every request and response in this file except the share
     * pair takes MSG_MAX_MOBILE_USERINFO from this class.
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

    /**
     * Every message here reports a fixed max/min type pair that identifies it on the wire. A
     * request and its response share the max type and differ in min type. Requests only encode, so
     * their unString is empty; responses only decode, so their toString writes nothing.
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
            // The push order is the wire layout: resId as a 64-bit value, then the string map.
            // Reordering fields or changing a field's width breaks decoding on the receiving side.
            pack.push(resId);
            // extendInfo is set by the constructor and never reassigned here. A request the caller
            // adds nothing to still writes a map, just with no entries.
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
     * Share request. Its body is laid out like the bottom tanmu request (resId, then the map);
     * only its max and min types differ.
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

        /**
         * Unlike the other messages here, this pair takes its max type from JAVAMsgMaxType.
         * Switching the qualifier to MsgMaxType would keep the same constant name but send a
         * different number.
         */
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
     * Share response, decode-only. Besides result it carries flags in extendInfo that isComment
     * and isAddLike read.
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
            // Fields are popped in the order the server wrote them: result, then the string map.
            // Reading them in another order assigns bytes to the wrong field and misreads
            // everything after.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            // Entries go into the map the constructor created, since the call is handed that map
            // rather than returning a new one. That is why the constructor must not leave
            // extendInfo null.
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        /**
         * True only when the "iscomment" value is exactly "1". A missing key, "0", "true", or text
         * with spaces all give false. So does a call before unString has filled the map.
         */
        public boolean isComment() {
            String isComment = extendInfo.get("iscomment");
            if (isComment != null && isComment.equals("1")) {
                return true;
            }

            return false;
        }

        /**
         * Same rule for "islike": only the exact text "1" counts. Anything else, including a
         * missing key, is false.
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
        /**
         * The constructor never sets result, so it stays null until unString runs. Reading it on a
         * fresh instance gives null rather than zero.
         */
        public Uint32 result;
        public Map<String, String> extendInfo;

        public AddShenquShareRsp() {
            this.extendInfo = new HashMap<String, String>();

        }
    }


    /**
     * Complete-watch request: resId followed by the string map.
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
            // resId follows result in this response. It is the only field besides the map.
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_RSP;
        /**
         * As in the share response, result and resId are null until unString has run, because the
         * constructor sets only extendInfo.
         */
        public Uint32 result;
        public Int64 resId;
        public Map<String, String> extendInfo;

        public AddCompleteWatchRsp() {
            this.extendInfo = new HashMap<String, String>();

        }
    }


    /**
     * Share recommend request. The body is only the string map, with no leading id.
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
            // content is a single string map here. The list variant below uses a different call
            // that reads a collection of maps. The two calls read different layouts and cannot be
            // swapped.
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
     * List form of the share recommend request. Its body is also only the string map, and it
     * differs from the single form by min type alone.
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
            // Reads a collection of string maps and appends each one to content.
            // PQueryShareRecommendRsp instead reads a single map into its content.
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
            // anchorId is packed as an unsigned 32-bit value, unlike the 64-bit resId of the other
            // requests. The width is part of the layout, so the field type must not change.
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
            // anchorId is read right after result and before the list. The server writes it in
            // that position.
            anchorId = unpack.popUint32();
            // Each element is decoded as a ShenquDetailMarshall and appended to list. The list
            // must already exist, so the constructor creates it.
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
     * Same-song request. The song name is packed as a string ahead of the map, in place of the
     * numeric id used by other requests.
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
            // Reads result, the detail list, then the map. Unlike the anchor-best response, there
            // is no id between result and the list.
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
            // info decodes itself from the same Unpack, in place. It must exist before this line,
            // which is why the constructor builds it. Its fields are consumed before extendInfo is
            // read.
            info.unmarshall(unpack);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_RSP;
        public Uint32 result;
        public ShenquDetailMarshall info;
        public Map<String, String> extendInfo;

        public QueryShenquInfoRsp() {
            // Unlike the share and complete-watch responses, this response starts every field
            // non-null. Its fields can be read even if unString was never called.
            this.result = new Uint32(0);
            this.info = new ShenquDetailMarshall();
            this.extendInfo = new HashMap<String, String>();
        }
    }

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
            // Order is uid, offset, limit, each an unsigned 32-bit value, then the map. All three
            // default to 0 unless the caller sets them.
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
            // Reads result, uid, endFlag, the detail list, and the map, in that order.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            // endFlag sits between uid and the list, so it must be popped before the collection is
            // read.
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
            // The request packs resId before uid, but IsShenquFavorRsp reads uid before resId.
            // Each side follows its own layout, so neither order may be "aligned" to match the
            // other.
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
            // Reads result, uid, then resId. This order differs from the request's and must stay
            // as the server writes it.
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
     * Favor count request. The body is resId then the map, the same layout as the delete request
     * below.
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
            // resId comes before count in this response. Swapping the two pops would also misread
            // their widths (64-bit and 32-bit).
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
     * Delete favor request: resId then the map.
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
            // Layout is result, resId, then the map, the same as AddShenquFavorRsp.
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
            // Same layout as DelShenquFavorRsp: result, a 64-bit resId, then the map.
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

}

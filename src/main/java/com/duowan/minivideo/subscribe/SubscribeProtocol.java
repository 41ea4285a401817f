/*
 * Defines the message classes of a subscription and follow protocol, plus the type-id tables they
 * report. Each message class works in one direction. A request fills its public fields, and
 * toString(ByteString) pushes them in a fixed order into a Pack and hands the bytes to the given
 * ByteString. A response's unString(ByteString) pops the same kind of fields back in sequence
 * through an Unpack. Every message class reports a min type from SubscribeMessageTypes and the
 * shared max type MSG_MAX_MOBILE_USERINFO, and every one ends with a string-to-string extendInfo
 * map.
 */
package com.duowan.minivideo.subscribe;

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

/**
 * Holds only nested constant tables and message classes, with no instance state. Every nested
 * class is static and is created and used on its own.
 */
public class SubscribeProtocol {

    public static void registerProtocols() {}

    /**
     * Max type shared by every message class in this file. Each getMaxType returns this same 3110
     * value, so only the min type tells two messages apart.
     */
    public final static class SubscribeMaxType {
        public final static Uint32 MSG_MAX_MOBILE_USERINFO   = new Uint32(3110);
    }



    /**
     * Min type ids that the message classes return from getMinType. Editing a value changes the id
     * of every class that reads it. Request and response pairs sit on neighbouring values, for
     * example 3002 and 3003, 205 and 206, 207 and 208, 441 and 442, and 241 and 242.
     */
    public static class SubscribeMessageTypes{
        public final static Uint32 SudaSubscribeListInfoReqType         = new Uint32(3002);
        public final static Uint32 SudaSubscribeListInfoRspType         = new Uint32(3003);

        public final static Uint32 BookAnchorListInfoReqType    = new Uint32(205);

        public final static Uint32 BookAnchorListInfoRspType    = new Uint32(206);
        public final static Uint32 BookAnchorReqType            = new Uint32(207);
        public final static Uint32 BookAnchorRspType            = new Uint32(208);
        /**
         * UidPushReq reports 203. UidPushRsp reports the next value, 204, through
         * UserCountAckRspType.
         */
        public final static Uint32 UidPushType                  = new Uint32(203);
        public final static Uint32 UserCountAckRspType          = new Uint32(204);

        public final static Uint32 ShenquFollowAnchorReqType            = new Uint32(441);
        public final static Uint32 ShenquFollowAnchorRspType            = new Uint32(442);

        public final static Uint32 ReservedType211                      = new Uint32(211);
        public final static Uint32 ReservedType212                      = new Uint32(212);


        /* uid 好友列表请求 */
        public final static Uint32 AttentionFriendListReqType = new Uint32(213);
        /* uid 好友列表返回 */
        public final static Uint32 AttentionFriendListRspType = new Uint32(214);
        public final static Uint32 UidExtendInfoReqType = new Uint32(215);

        /**
         * UidCountRsp reports 216. UserCountRsp instead reports SubscribeCountRspType, which is
         * 230.
         */
        public final static Uint32 UserCountRspType = new Uint32(216);

        public final static Uint32 ReservedType217                      = new Uint32(217);

        public final static Uint32 ReservedType218                      = new Uint32(218);


        /* 查询主播群组是否订阅 */
        public final static Uint32 QueryBookAnchorBatchReqType = new Uint32(219);

        public final static Uint32 AttentionFriendBatchRspType = new Uint32(220);

        public final static Uint32 UidOnlyReqType = new Uint32(221);

        /**
         * UserCountAckRsp reports 222 through this constant.
         */
        public final static Uint32 SubscribeCountAckRspType = new Uint32(222);

        /**
         * UidExtendInfoPushReq reports 229. The separate UserExtendInfoPushType (235) is what
         * UidListExtendInfoReq reports.
         */
        public final static Uint32 UidExtendInfoPushType               = new Uint32(229);
        public final static Uint32 SubscribeCountRspType               = new Uint32(230);



        public final static Uint32 BookAnchorSingleReqType             = new Uint32(241);
        public final static Uint32 BookAnchorSingleRspType             = new Uint32(242);
        public final static Uint32 UserExtendInfoPushType              = new Uint32(235);
        public final static Uint32 UserExtendInfoRspType               = new Uint32(236);
        /**
         * UserExtendInfoPushReq returns this value (237) from getMinType.
         */
        public final static Uint32 UserExtendInfoReqType               = new Uint32(237);
        public final static Uint32 ColUserExtendInfoRspType            = new Uint32(238);
        public final static Uint32 UserExtendInfoSetReqType            = new Uint32(239);
        /**
         * UidExtendInfoRsp returns this constant directly, because it has no sMinType field of its
         * own.
         */
        public final static Uint32 ExtendInfoRspType                   = new Uint32(240);
    }

    /**
     * Plain Uint32 codes. Several names share a value: FIRST_PRIMARY and FIRST_SECONDARY are both
     * 1, and SECOND_PRIMARY and SECOND_SECONDARY are both 2. A received number alone therefore
     * cannot tell which of these names was meant.
     */
    public static class SubscribeActionCode {
        public final static Uint32 FIRST_PRIMARY       = new Uint32(1);
        public final static Uint32 SECOND_PRIMARY      = new Uint32(2);

        public final static Uint32 FIRST_SECONDARY     = new Uint32(1);
        public final static Uint32 SECOND_SECONDARY    = new Uint32(2);

        public final static Uint32 CODE_3      = new Uint32(3);
        public final static Uint32 CODE_4      = new Uint32(4);

        public final static Uint32 CODE_5      = new Uint32(5);
        public final static Uint32 CODE_6      = new Uint32(6);




        public final static Uint32 CODE_7      = new Uint32(7);
        public final static Uint32 CODE_8      = new Uint32(8);
        public final static Uint32 CODE_9      = new Uint32(9);
        public final static Uint32 CODE_10      = new Uint32(10);
        public final static Uint32 CODE_11      = new Uint32(11);

        public final static Uint32 CODE_12      = new Uint32(12);
        public final static Uint32 CODE_13      = new Uint32(13);
    }

    /**
     * Outgoing paged request. The caller sets uid, offset and size, then toString(ByteString)
     * writes uid, offset, size and extendInfo in that order. SudaSubscribeListInfoRsp decodes the
     * same three counters after a leading result.
     */
    public static class SudaSubscribeListInfoReq implements com.duowan.baseapi.service.protocol.IProtocol {
        /**
         * Static copies of the type ids. getMinType and getMaxType in this class read the source
         * constants directly, and those refer to the same objects.
         */
        public final static Uint32 sMinType = SubscribeMessageTypes.SudaSubscribeListInfoReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public Map<String, String> extendInfo;

        /**
         * Every counter starts at zero and extendInfo starts empty. A request sent without changes
         * therefore encodes three zero Uint32 values followed by an empty map.
         */
        public SudaSubscribeListInfoReq(){
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        /**
         * Does nothing, because this class only encodes. Bytes passed in are ignored and no field
         * changes.
         */
        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            // The push order is the wire layout, and the peer reads it positionally. offset and
            // size are both Uint32, so swapping these two pushes would not fail. It would only
            // swap their meaning on the other side.
            Pack pk = new Pack();
            pk.push(uid);
            pk.push(offset);
            pk.push(size);
            // The map goes last in every message here. Anything added after it would shift where
            // the peer expects the message to end.
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            // The packed bytes go into the ByteString the caller passed in, so the caller reads
            // the encoded request from that object.
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.SudaSubscribeListInfoReqType;
        }
        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }

        /**
         * Debug text only. It has no effect on the bytes sent.
         */
        @Override
        public String toString() {
            return "SudaSubscribeListInfoReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Same layout as SudaSubscribeListInfoReq: uid, offset, size and extendInfo. It is reported
     * under type 205 instead of 3002, so the payload alone cannot tell the two apart.
     */
    public static class BookAnchorListInfoReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorListInfoReqType;//205
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public Map<String, String> extendInfo;

        /**
         * All counters start at zero and the map starts empty, so the request encodes even if the
         * caller sets nothing.
         */
        public BookAnchorListInfoReq(){
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        /**
         * Does nothing, because this class only encodes.
         */
        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * Pushes uid, offset and size before the map. A reader of this message must pop them in
         * exactly that sequence.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            pk.push(offset);
            pk.push(size);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        /**
         * Returns the constant directly rather than the sMinType copy. Both hold 205.
         */
        public Uint32 getMinType(){
            return SubscribeMessageTypes.BookAnchorListInfoReqType;
        }
        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }

        @Override
        public String toString() {
            return "BookAnchorListInfoReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decodes a page of entries. The order is result, uid, offset, size, a collection of
     * Uint32-keyed string maps into userList, then endFlag and extendInfo.
     */
    public static class BookAnchorListInfoRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorListInfoRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 OPTION_FIRST  = new Uint32(1);
        public final static Uint32 OPTION_SECOND  = new Uint32(2);
        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        /**
         * Each element is one decoded map from Uint32 keys to strings. What each key means is set
         * by the sender.
         */
        public   List<Map<Uint32,String>>  userList;//用户列表
        public Uint32 endFlag;//结束标志
        public Map<String, String> extendInfo;

        /**
         * The constructor creates userList and extendInfo, so both exist as targets when unString
         * fills them.
         */
        public BookAnchorListInfoRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            userList = new ArrayList<Map<Uint32,String>>();
            endFlag = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                // Fields are popped in wire order. The collection sits between size and endFlag,
                // so endFlag can only be reached after the whole list has been consumed.
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.uid = up.popUint32();
                this.offset = up.popUint32();
                this.size = up.popUint32();

                // Fills the list the constructor created. If a caller replaces userList with null
                // before decoding, this call receives null.
                UnmarshalContainer.unmarshalColMapUint32String(up,this.userList);
                // endFlag comes after the list on the wire. Moving this pop above the list read
                // would misalign every later field.
                this.endFlag = up.popUint32();

                // The map is decoded last, matching its position at the tail of the payload.
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return BookAnchorListInfoRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return BookAnchorListInfoRsp.sMaxType;
        }

        @Override
        public String toString() {
            // The debug text lists uid through extendInfo. result is not part of it, so log result
            // separately when needed.
            return "BookAnchorListInfoRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", userList=" + userList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Encodes action, anchorId and extendInfo under type 207. action starts at 0, which is neither
     * ACTION_BOOK (1) nor ACTION_UNBOOK (2), so set it before sending.
     */
    public static class BookAnchorReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 ACTION_BOOK = new Uint32(1);
        public final static Uint32 ACTION_UNBOOK = new Uint32(2);
        public Uint32 action;
        public Uint32 anchorId;
        public Map<String, String> extendInfo;

        public BookAnchorReq(){
            action = new Uint32(0);
            anchorId = new Uint32(0);
            extendInfo = new HashMap<>();
        }


        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * The order is action first, then anchorId, then the map. BookAnchorRsp reads the same two
         * ids back after its own leading result.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(action);
            pk.push(anchorId);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return BookAnchorReq.sMinType;
        }
        public  Uint32 getMaxType(){
            return BookAnchorReq.sMaxType;
        }

        @Override
        public String toString() {
            return "BookAnchorReq{" +
                    "action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decodes result, action, anchorId and extendInfo. This mirrors BookAnchorReq, with result
     * placed in front. ACTION_NONE (0) equals the constructor's default for action.
     */
    public static class BookAnchorRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public final static Uint32 ACTION_NONE       = new Uint32(0);
        public final static Uint32 ACTION_BOOK       = new Uint32(1);
        public final static Uint32 ACTION_UNBOOK     = new Uint32(2);
        public final static Uint32 ACTION_CODE_THREE = new Uint32(3);
        public Uint32 result;
        public Uint32 action;
        public Uint32 anchorId;
        public Map<String, String> extendInfo;

        /**
         * Defaults keep every field non-null before decoding, so toString() can run on a fresh
         * instance.
         */
        public BookAnchorRsp(){
            result = new Uint32(0);
            action = new Uint32(0);
            anchorId = new Uint32(0);
            extendInfo = new HashMap<>();
        }
        public  void unString(ByteString inByteString){
            {
                // result is popped first, then action and anchorId. This order must match the
                // sender exactly for the trailing map to be read from the right position.
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.action = up.popUint32();
                this.anchorId = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }
        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return BookAnchorRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return BookAnchorRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "BookAnchorRsp{" +
                    "result=" + result +
                    ", action=" + action +
                    ", anchorId=" + anchorId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Follow response that carries a signed 64-bit resId alongside 32-bit ids. It is decoded under
     * type 442.
     */
    public static class ShenquFollowAnchorRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.ShenquFollowAnchorRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Declared first here, but on the wire it comes second, after result.
         */
        public Int64 resId;
        public Uint32 result;
        public Uint32 uid;
        public Uint32 anchorId;
        public Map<String, String> extendInfo;

        public ShenquFollowAnchorRsp(){
            resId = new Int64(0);
            result = new Uint32(0);
            uid = new Uint32(0);
            anchorId = new Uint32(0);
            extendInfo = new HashMap<>();
        }
        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                // The wire order is result, resId, anchorId, uid. That differs from both the field
                // declaration order and ShenquFollowAnchorReq's push order (resId, anchorId, uid).
                // Keep this sequence when editing, even if it looks out of order.
                this.result = up.popUint32();
                // popInt64 reads the 64-bit value. Using popUint32 here would consume too few
                // bytes and shift every following field.
                this.resId = up.popInt64();
                this.anchorId = up.popUint32();
                this.uid = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }
        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return ShenquFollowAnchorRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return ShenquFollowAnchorRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "ShenquFollowAnchorRsp{" +
                    "result=" + result +
                    ", resId=" + resId +
                    ", anchorId=" + anchorId +
                    ", uid=" + uid+
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Encodes resId as Int64, then anchorId and uid as Uint32, then extendInfo, under type 441.
     */
    public static class ShenquFollowAnchorReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.ShenquFollowAnchorReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Int64 resId;
        public Uint32 anchorId;
        public Uint32 uid;
        public Map<String, String> extendInfo;

        /**
         * resId starts at 0 as an Int64, and the ids start at 0 as Uint32. A bare request
         * therefore still has a fixed-size numeric prefix before the empty map.
         */
        public ShenquFollowAnchorReq(){
            resId = new Int64(0);
            anchorId = new Uint32(0);
            uid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            // resId must be pushed first. The peer expects the 64-bit value ahead of the two
            // 32-bit ids.
            pk.push(resId);
            pk.push(anchorId);
            pk.push(uid);


            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return ShenquFollowAnchorReq.sMinType;
        }
        public  Uint32 getMaxType(){
            return ShenquFollowAnchorReq.sMaxType;
        }

        @Override
        public String toString() {
            return "ShenquFollowAnchorReq{" +
                    "resid=" + resId +
                    ", anchorId=" + anchorId +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Same decode order as BookAnchorListInfoRsp: result, uid, offset, size, list, endFlag,
     * extendInfo. It is reported under 3003 instead of 206.
     */
    public static class SudaSubscribeListInfoRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.SudaSubscribeListInfoRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 OPTION_FIRST  = new Uint32(1);
        public final static Uint32 OPTION_SECOND  = new Uint32(2);
        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public   List<Map<Uint32,String>>  userList;//用户列表
        public Uint32 endFlag;//结束标志
        public Map<String, String> extendInfo;

        public SudaSubscribeListInfoRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            userList = new ArrayList<Map<Uint32,String>>();
            endFlag = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                // Example: a payload with result 0, uid 10, offset 0, size 2, two entry maps,
                // endFlag 1 and an empty map. Decoding it leaves userList with two elements and
                // endFlag at 1.
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.uid = up.popUint32();
                this.offset = up.popUint32();
                this.size = up.popUint32();

                // Fills the list the constructor created, placing the entries between size and
                // endFlag as the wire has them.
                UnmarshalContainer.unmarshalColMapUint32String(up,this.userList);
                this.endFlag = up.popUint32();

                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return SudaSubscribeListInfoRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return SudaSubscribeListInfoRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "SudaSubscribeListInfoRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", userList=" + userList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Smallest request shape: uid, then extendInfo. UidExtendInfoReq, UidExtendInfoPushReq and
     * UidOnlyReq encode this identical layout and differ only in the min type they report (203
     * here).
     */
    public static class UidPushReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UidPushType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 uid;
        public Map<String, String> extendInfo;

        /**
         * uid defaults to 0 and the map to empty, so encoding works without any setup.
         */
        public UidPushReq(){
            uid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            // uid goes first, and the map takes up the rest of the payload.
            pk.push(uid);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return UidPushReq.sMinType;
        }

        public  Uint32 getMaxType(){
            return UidPushReq.sMaxType;
        }
    }

    /**
     * Layout is uid then extendInfo, reported as 215.
     */
    public static class UidExtendInfoReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UidExtendInfoReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 uid;
        public Map<String, String> extendInfo;

        public UidExtendInfoReq(){
            uid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * Same two pushes as UidPushReq. Only getMinType distinguishes the message.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return UidExtendInfoReq.sMinType;
        }

        public  Uint32 getMaxType(){
            return UidExtendInfoReq.sMaxType;
        }
    }

    /**
     * Decodes result, uid, count and extendInfo under 216. UidPushRsp, UserCountAckRsp and
     * UserCountRsp decode the same four fields in the same order and differ only in min type.
     */
    public static class UidCountRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UserCountRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public UidCountRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            count = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                // result, uid and count are popped as Uint32 in that order, and the map follows.
                // Any change here must also be made in the three classes that share this layout.
                Unpack up = new Unpack( inByteString.getBytes());
                result = up.popUint32();
                uid = up.popUint32();
                count = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return UidCountRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return UidCountRsp.sMaxType;
        }
    }

    /**
     * Uses Java primitives instead of Uint32 wrappers and has no sMinType or sMaxType statics.
     * getMinType returns ExtendInfoRspType (240).
     */
    public static class UidExtendInfoRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public int result;
        public int size;
        public long uid;
        public Map<String, String> extendInfo;

        /**
         * Primitive fields start at 0. extendInfo starts empty, and unString recreates it if a
         * caller cleared it to null.
         */
        public UidExtendInfoRsp(){
            result = 0;
            size = 0;
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                // result and size are popped with popInt into int fields. uid is popped as Uint32.
                // The wire order is result, uid, size, extendInfo, which is not the field
                // declaration order.
                this.result = up.popInt();
                // uid is kept as a long, which holds the whole unsigned 32-bit range from 0 to
                // 4294967295. An int could only hold values up to 2147483647.
                this.uid = up.popUint32().longValue();
                this.size = up.popInt();
                // extendInfo is public, so a caller may have set it to null. This guard gives the
                // unmarshal call a map to fill.
                if (null == extendInfo){
                    extendInfo = new HashMap<String, String>();
                }
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.ExtendInfoRspType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }

    /**
     * Encodes a long uid as a Uint32, followed by extendInfo. getMinType returns
     * UserExtendInfoReqType (237).
     */
    public static class UserExtendInfoPushReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public long uid;
        public Map<String, String> extendInfo;

        public UserExtendInfoPushReq(){
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            // The long is wrapped in a Uint32 for the wire. uid should stay within 0 to 4294967295
            // to be meaningful in 32 bits.
            pk.push(new Uint32(uid));
            // A null map is replaced with an empty one before encoding. The message then still
            // ends with an empty map, and the field stays non-null afterwards.
            if (null == extendInfo){
                extendInfo = new HashMap<String, String>();
            }
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        /**
         * Returns the constant directly, because this class defines no sMinType of its own.
         */
        public Uint32 getMinType(){
            return SubscribeMessageTypes.UserExtendInfoReqType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }

    /**
     * Decodes result as int, uid as a Uint32 widened to long, then extendInfo, under type 236. It
     * matches UidExtendInfoRsp without the size field.
     */
    public static class UserExtendInfoRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public int result;
        public long uid;
        public Map<String, String> extendInfo;

        public UserExtendInfoRsp(){
            result = 0;
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                // The order is result, then uid, then the map. There is no size field between
                // them, unlike UidExtendInfoRsp.
                this.result = up.popInt();
                this.uid = up.popUint32().longValue();
                // Recreates the map if a caller set it to null, so the decode always has a target.
                if (null == extendInfo){
                    extendInfo = new HashMap<String, String>();
                }
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.UserExtendInfoRspType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }

    /**
     * Same encoding as UserExtendInfoPushReq: a Uint32 uid, then extendInfo with the same null
     * guard. It is reported as 239.
     */
    public static class UserExtendInfoSetReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public long uid;
        public Map<String, String> extendInfo;

        public UserExtendInfoSetReq(){
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            // uid is converted from long to Uint32 at encode time. The field itself stays a long.
            pk.push(new Uint32(uid));
            // Replaces a null map with an empty one, so an empty map is sent and the field is left
            // non-null.
            if (null == extendInfo){
                extendInfo = new HashMap<String, String>();
            }
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.UserExtendInfoSetReqType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }


    /**
     * Decodes result, uid, a collection of string-to-string maps into userMapList, then
     * extendInfo, under type 238.
     */
    public static class ColUserExtendInfoRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public int result;
        public long uid;
        /**
         * The constructor leaves this null, so it becomes a list only once unString runs. Read it
         * only after decoding.
         */
        public List<Map<String, String>> userMapList;
        public Map<String, String> extendInfo;

        /**
         * Unlike most response classes here, the constructor does not create the list field.
         * unString does that lazily instead.
         */
        public ColUserExtendInfoRsp(){
            result = 0;
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popInt();
                this.uid = up.popUint32().longValue();
                // Creates the list on first decode. A list the caller assigned beforehand is
                // reused as the target.
                if (null ==userMapList){
                    this.userMapList = new ArrayList<>();
                }
                // The maps come between uid and extendInfo on the wire. Each element is one
                // string-keyed map.
                UnmarshalContainer.unmarshalColMapStringString(up,this.userMapList);
                if (null == extendInfo){
                    extendInfo = new HashMap<String, String>();
                }
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }

        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.ColUserExtendInfoRspType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }



    /**
     * Encodes uid, the Uint32 collection uidList, then extendInfo. getMinType returns
     * UserExtendInfoPushType (235).
     */
    public static class UidListExtendInfoReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public long uid;
        public Map<String, String> extendInfo;
        /**
         * Stays null until the caller assigns it, or until toString(ByteString) substitutes an
         * empty list.
         */
        public List<Uint32> uidList;

        public UidListExtendInfoReq(){
            uid = 0;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            // uid is narrowed from long to Uint32 for the wire. Values should stay within 0 to
            // 4294967295.
            pk.push(new Uint32(uid));
            // If uidList was never set, an empty collection is sent, and the field keeps that
            // empty list afterwards.
            if (null == uidList){
                uidList = new ArrayList<Uint32>();
            }
            // The collection is written after uid and before the map. The receiver relies on that
            // position.
            MarshalContainer.marshalColUint32(pk,uidList);
            // Same null guard as the other long-uid requests, so the message always ends with a
            // map.
            if (null == extendInfo){
                extendInfo = new HashMap<String, String>();
            }
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return SubscribeMessageTypes.UserExtendInfoPushType;
        }

        public  Uint32 getMaxType(){
            return SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        }
    }

    /**
     * Layout is uid then extendInfo, reported as 229. It is identical to UidPushReq apart from the
     * type id.
     */
    public static class UidExtendInfoPushReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UidExtendInfoPushType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 uid;
        public Map<String, String> extendInfo;

        public UidExtendInfoPushReq(){
            uid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * Pushes uid and the map in the same order as UidPushReq.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return UidExtendInfoPushReq.sMinType;
        }

        public  Uint32 getMaxType(){
            return UidExtendInfoPushReq.sMaxType;
        }
    }

    /**
     * 查询一个主播是否被订阅
     */
    public static class BookAnchorSingleReq implements com.duowan.baseapi.service.protocol.IProtocol {
        /**
         * Encodes uid, objectId, then extendInfo under type 241. BookAnchorSingleRsp (242) echoes
         * uid and objectId after its leading result.
         */
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorSingleReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 uid;
        public Uint32 objectId;
        public Map<String, String> extendInfo;

        /**
         * Both ids default to 0, so set objectId before sending. Otherwise a zero id goes on the
         * wire.
         */
        public BookAnchorSingleReq(){
            uid = new Uint32(0);
            objectId = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        public void toString(ByteString outByteString){
            // The order is uid, objectId, then the map. The response reads the same two ids in
            // that sequence.
            Pack pk = new Pack();
            pk.push(uid);
            pk.push(objectId);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return BookAnchorSingleReq.sMinType;
        }

        public  Uint32 getMaxType(){
            return BookAnchorSingleReq.sMaxType;
        }

        @Override
        public String toString() {
            return "BookAnchorSingleReq{" +
                    ", uid=" + uid +
                    ", objectId=" + objectId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decodes result, uid, objectId, a string updateTime, then extendInfo.
     */
    public static class BookAnchorSingleRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.BookAnchorSingleRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 result;
        public Uint32 uid;
        public Uint32 objectId;
        public String updateTime;
        public Map<String, String> extendInfo;

        public BookAnchorSingleRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            objectId = new Uint32(0);
            // updateTime defaults to the empty string rather than null, so it can be printed or
            // compared before any decode.
            updateTime = "";
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.uid = up.popUint32();
                this.objectId = up.popUint32();
                // This is the only string popped directly in this file. It must be read between
                // objectId and the map to keep later fields aligned.
                this.updateTime = up.popString();
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return BookAnchorSingleRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return BookAnchorSingleRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "BookAnchorSingleRsp{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", objectId=" + objectId +
                    ", updateTime=" + updateTime +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Two-state enum whose ordinals follow declaration order, 0 then 1. Reordering the
         * constants changes what ordinal() returns to any caller.
         */
        public enum BookEnum {
            ISNOTBOOK,//未订阅
            ISBOOK//已订阅
        }
    }


    /**
     * Layout is uid then extendInfo, reported as 221.
     */
    public static class UidOnlyReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UidOnlyReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 uid;
        public Map<String, String> extendInfo;

        public UidOnlyReq(){
            uid = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * The same two pushes as the other uid-only requests. Only the type id differs.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            MarshalContainer.marshalMapStringString(pk,this.extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return UidOnlyReq.sMinType;
        }

        public  Uint32 getMaxType(){
            return UidOnlyReq.sMaxType;
        }
    }

    /**
     * Decodes result, uid, count and extendInfo. It reports UserCountAckRspType (204), one above
     * UidPushReq's 203.
     */
    public static class UidPushRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.UserCountAckRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public UidPushRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            count = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        /**
         * Same pop order as UidCountRsp. Keep the two in step if the layout changes.
         */
        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                result = up.popUint32();
                uid = up.popUint32();
                count = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return UidPushRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return UidPushRsp.sMaxType;
        }
    }

    /**
     * Same four-field layout, reported as SubscribeCountAckRspType (222).
     */
    public static class UserCountAckRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.SubscribeCountAckRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public UserCountAckRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            count = new Uint32(0);
            extendInfo = new HashMap<>();
        }
        /**
         * The constructor defaults mean every field is non-null even if unString is never called.
         */
        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                result = up.popUint32();
                uid = up.popUint32();
                count = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return UserCountAckRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return UserCountAckRsp.sMaxType;
        }
    }

    /**
     * Same four-field layout, reported as SubscribeCountRspType (230).
     */
    public static class UserCountRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.SubscribeCountRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public UserCountRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            count = new Uint32(0);
            extendInfo = new HashMap<>();
        }
        /**
         * result, uid and count are popped as Uint32, and then the map is filled.
         */
        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                result = up.popUint32();
                uid = up.popUint32();
                count = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return UserCountRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return UserCountRsp.sMaxType;
        }
    }

    /**
     * Paged request with the same layout as SudaSubscribeListInfoReq (uid, offset, size,
     * extendInfo), reported as 213.
     */
    public static class AttentionFriendListReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.AttentionFriendListReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public Map<String, String> extendInfo;

        public AttentionFriendListReq(){
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * Push order matches the other paged requests, so the reader pops three Uint32 values
         * before the map.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            pk.push(offset);
            pk.push(size);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return AttentionFriendListReq.sMinType;
        }
        public  Uint32 getMaxType(){
            return AttentionFriendListReq.sMaxType;
        }

        @Override
        public String toString() {
            return "AttentionFriendListReq{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

    }
    /**
     * Same decode order as BookAnchorListInfoRsp, with the collection stored in friendList. It is
     * reported as 214.
     */
    public static class AttentionFriendListRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.AttentionFriendListRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 OPTION_FIRST  = new Uint32(1);
        public final static Uint32 OPTION_SECOND  = new Uint32(2);
        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 size;
        public   List<Map<Uint32,String>>  friendList;//用户列表
        public Uint32 endFlag;//结束标志
        public Map<String, String> extendInfo;

        public AttentionFriendListRsp(){
            result = new Uint32(0);
            uid = new Uint32(0);
            offset = new Uint32(0);
            size = new Uint32(0);
            friendList = new ArrayList<Map<Uint32,String>>();
            endFlag = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                // The pop order is result, uid, offset, size, list, endFlag, map. Changing it
                // shifts every later field.
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.uid = up.popUint32();
                this.offset = up.popUint32();
                this.size = up.popUint32();
                // Fills the list the constructor created. Each element is one map keyed by Uint32.
                UnmarshalContainer.unmarshalColMapUint32String(up,this.friendList);
                this.endFlag = up.popUint32();
                UnmarshalContainer.unmarshalMapStringString(up, this.extendInfo);
            }
        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return AttentionFriendListRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return AttentionFriendListRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "AttentionFriendListRsp{" +
                    "uid=" + uid +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", friendList=" + friendList +
                    ", endFlag=" + endFlag +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
    /**
     * Holds Uint32 constants 1 through 4 and no message logic. It does not implement IProtocol.
     */
    public static class AttentionFriendItem {
        public final static Uint32 ITEM_FRIEND_UID  = new Uint32(1);

        public final static Uint32 ITEM_FRIEND_NICK_NAME  = new Uint32(2);

        public final static Uint32 ITEM_FRIEND_SYSTEMLOGO_IDX  = new Uint32(3);

        public final static Uint32 ITEM_FRIEND_CUSTOMLOGO_URL  = new Uint32(4);

    }

    /**
     * Encodes uid, the anchorUidset collection, then extendInfo, under 219. anchorUidset is an
     * ArrayList, so it keeps insertion order and any duplicates the caller adds.
     */
    public static class QueryBookAnchorBatchReq implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.QueryBookAnchorBatchReqType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 uid;
        public List<Uint32> anchorUidset;
        public Map<String, String> extendInfo;

        public QueryBookAnchorBatchReq(){
            uid = new Uint32(0);
            anchorUidset = new ArrayList<Uint32>();
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            return ;
        }

        /**
         * The collection sits between uid and the map. An empty anchorUidset still writes a
         * collection before extendInfo.
         */
        public void toString(ByteString outByteString){
            Pack pk = new Pack();
            pk.push(uid);
            MarshalContainer.marshalColUint32(pk,anchorUidset);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            outByteString.setBytes(pk.toBytes());
        }

        public Uint32 getMinType(){
            return QueryBookAnchorBatchReq.sMinType;
        }
        public  Uint32 getMaxType(){
            return QueryBookAnchorBatchReq.sMaxType;
        }

        @Override
        public String toString() {
            return "QueryBookAnchorBatchReq{" +
                    ", uid=" + uid +
                    ", anchorUidset=" + anchorUidset +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * Decodes result, uid, a Uint32-to-Uint32 map into userList, then extendInfo, under type 220.
     */
    public static class AttentionFriendBatchRsp implements com.duowan.baseapi.service.protocol.IProtocol {
        public final static Uint32 sMinType = SubscribeMessageTypes.AttentionFriendBatchRspType;
        public final static Uint32 sMaxType = SubscribeMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 result;
        public Uint32 uid;
        /**
         * A HashMap, so each key appears once, and iteration order is not the order the entries
         * arrived in.
         */
        public Map<Uint32, Uint32> userList;
        public Map<String, String> extendInfo;

        public AttentionFriendBatchRsp(){
            result = new Uint32(0);
            uid  = new Uint32(0);
            userList = new HashMap<>() ;
            extendInfo = new HashMap<>();
        }

        public  void unString(ByteString inByteString){
            {
                Unpack up = new Unpack( inByteString.getBytes());
                this.result = up.popUint32();
                this.uid = up.popUint32();
                // Fills the map the constructor created, reading entries between uid and
                // extendInfo.
                UnmarshalContainer.unmarshalMapUint32Uint32(up, this.userList);
                UnmarshalContainer.unmarshalMapStringString(up,this.extendInfo);
            }
        }

        /**
         * Does nothing, because this class only decodes.
         */
        public void toString(ByteString outByteString){
            return ;
        }

        public Uint32 getMinType(){
            return AttentionFriendBatchRsp.sMinType;
        }
        public  Uint32 getMaxType(){
            return AttentionFriendBatchRsp.sMaxType;
        }

        @Override
        public String toString() {
            return "AttentionFriendBatchRsp{" +
                    "result=" + result +
                    ", uid=" + uid+
                    ", userList=" + userList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}

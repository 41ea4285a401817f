/*
 * Defines the wire messages for adding, listing, deleting and counting a user's favorite tiny
 * videos. All of them share max type 10001, and min types 1 to 8 pair each request with its
 * response. Request classes encode their fields into a Pack in toString(ByteString), and response
 * classes read theirs back from an Unpack in unString. The push order in one and the pop order in
 * the other must therefore follow the layout the peer uses. Every message ends with a
 * string-to-string extendInfo map, and each constructor gives every object field a non-null
 * default.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.IProtocol;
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

public class FavoriteVideoProtocol {
    public static void registerProtocols() {
    }

    /**
     * Max type used by every message class below; a message is identified by this value together
     * with its min type.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO = new Uint32(10001);
    }

    /**
     * Min types come in request/reply pairs: each odd value is a request and the next even value
     * is the reply class bound to it. For example, 0x0003 is the query request and 0x0004 its
     * response.
     */
    public static class MsgMinType {
        public static final Uint32 ADD_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(0x0001);
        public static final Uint32 ADD_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(0x0002);
        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(0x0003);
        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(0x0004);
        public static final Uint32 DEL_MY_FAVOR_TINY_VIDEO_REQ = new Uint32(0x0005);
        public static final Uint32 DEL_MY_FAVOR_TINY_VIDEO_RSP = new Uint32(0x0006);
        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_COUNT_REQ = new Uint32(0x0007);
        public static final Uint32 QUERY_MY_FAVOR_TINY_VIDEO_COUNT_RSP = new Uint32(0x0008);
    }

    /**
     * Encoded as a 64-bit resid followed by the extendInfo map; its unString body is empty, so
     * only the encoding path carries data.
     */
    public static class PAddMyFavorTinyVideoReq implements IProtocol {
        /**
         * The static pair lets code read the type without an instance; getMaxType and getMinType
         * return these same objects.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.ADD_MY_FAVOR_TINY_VIDEO_REQ;

        public Uint64 resid;
        public Map<String, String> extendInfo;

        public PAddMyFavorTinyVideoReq() {
            // resid defaults to 0 and is sent as 0 if the caller never sets it.
            this.resid = new Uint64(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            // Layout is resid as Uint64, then the map via marshalMapStringString; swapping the two
            // pushes would misalign the peer's read.
            Pack pack = new Pack();
            pack.push(this.resid);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            // The packed bytes replace the ByteString's content, which is how the caller receives
            // the encoded body.
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoReq{" +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to the add request, decoded as a Uint32 result followed by the extendInfo map.
     */
    public static class PAddMyFavorTinyVideoRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.ADD_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo;

        public PAddMyFavorTinyVideoRsp() {
            this.result = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {
            // Reads in the order the reply was written, Uint32 result then the map; extendInfo is
            // filled in place rather than replaced.
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ",extendInfo=" + extendInfo +
                    "}";
        }
    }

    /**
     * Paged listing request; pageIndex and pageSize both default to 0 and are sent as two Uint32
     * values before the map.
     */
    public static class PQueryMyFavorTinyVideoReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_REQ;

        public Uint32 pageIndex;
        public Uint32 pageSize;
        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoReq() {
            this.pageIndex = new Uint32(0);
            this.pageSize = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            // pageIndex must be pushed before pageSize: both are Uint32, so the receiver can tell
            // them apart only by position.
            pack.push(pageIndex);
            pack.push(pageSize);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoReq{" +
                    "pageIndex=" + pageIndex +
                    ", pageSize=" + pageSize +
                    ", extendInfo=" + extendInfo +
                    '}';
        }


    }

    /**
     * Reply to a page query, where each element of videoInfo is one video described as a string
     * map and isEnd is a boolean read right after result.
     */
    public static class PQueryMyFavorTinyVideoRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;
        public boolean isEnd;
        public List<Map<String, String>> videoInfo;
        public Map<String, String> extendInfo;

        /**
         * isEnd is not set here and keeps Java's default false until unString runs.
         */
        public PQueryMyFavorTinyVideoRsp() {
            this.result = new Uint32(0);
            this.videoInfo = new ArrayList<Map<String, String>>();
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {
            // Decode order is result, isEnd, the list of maps via unmarshalColMapStringString,
            // then extendInfo. For example, a reply carrying two video maps leaves
            // videoInfo.size() at 2 in the list created by the constructor.
            Unpack unpack = new Unpack(byteString.getBytes());

            this.result = unpack.popUint32();
            this.isEnd = unpack.popBoolean();
            UnmarshalContainer.unmarshalColMapStringString(unpack, this.videoInfo);
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public String toString() {
            // Prints only the number of video maps, not their contents.
            return "PQueryMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", videoInfo.size=" + videoInfo.size() +
                    ", extendInfo=" + extendInfo +
                    "}";
        }
    }


    /**
     * Deletes several favorites in one message; the resid list precedes the map on the wire.
     */
    public static class PDelMyFavorTinyVideoReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.DEL_MY_FAVOR_TINY_VIDEO_REQ;

        public List<Uint64> resids;
        public Map<String, String> extendInfo;

        public PDelMyFavorTinyVideoReq() {
            this.resids = new ArrayList<Uint64>();
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            // marshalColUint64 writes the whole resid collection before the map, matching the
            // reply-independent request layout the peer expects.
            MarshalContainer.marshalColUint64(pack, this.resids);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoReq{" +
                    "resids=" + resids +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Reply to deletion, with the same result-then-map layout as the add reply.
     */
    public static class PDelMyFavorTinyVideoRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.DEL_MY_FAVOR_TINY_VIDEO_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo;

        public PDelMyFavorTinyVideoRsp() {
            this.result = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ",extendInfo=" + extendInfo +
                    "}";
        }
    }

    /**
     * Asks for a favorite count for anchorUid, which is a 32-bit value unlike the 64-bit resid
     * used by the add request.
     */
    public static class PQueryMyFavorTinyVideoCountReq implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_COUNT_REQ;

        public Uint32 anchorUid;
        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoCountReq() {
            this.anchorUid = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {

        }

        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            // anchorUid goes out as a single Uint32 ahead of the map.
            pack.push(anchorUid);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoCountReq{" +
                    "anchorUid=" + anchorUid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Count reply carrying anchorUid between result and count.
     */
    public static class PQueryMyFavorTinyVideoCountRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_COUNT_RSP;

        public Uint32 result;
        public Uint32 anchorUid;
        public Uint32 count;
        public Map<String, String> extendInfo;

        public PQueryMyFavorTinyVideoCountRsp() {
            this.result = new Uint32(0);
            this.anchorUid = new Uint32(0);
            this.count = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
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
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            // Three consecutive Uint32 pops are told apart only by position: result, anchorUid,
            // count, then the map. For example, a body of 0, 42, 7 decodes to result 0, anchorUid
            // 42 and count 7.
            this.result = unpack.popUint32();
            this.anchorUid = unpack.popUint32();
            this.count = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoCountRsp{" +
                    "result=" + result +
                    ", anchorUid=" + anchorUid +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}

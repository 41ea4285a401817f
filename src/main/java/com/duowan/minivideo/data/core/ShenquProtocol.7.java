package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.IProtocol;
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

/**
 * 神曲
 */
public class ShenquProtocol {

    /**
     * This MSG_MAX_MOBILE_USERINFO (10004) has the same name as MsgMaxType.MSG_MAX_MOBILE_USERINFO
     * (3110). Always qualify it with the enclosing class when referring to it.
     */
    public static final class JAVAMsgMaxType {
        /* 移动端用户信息 */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);
    }

    /**
     * Max type values shared by most message classes below. Each class pairs one of these with a
     * min type from MsgMinType.
     */
    public static final class MsgMaxType {
        /* 移动端用户信息 */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        /* 移动端用户评论 */
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);

        /* 移动端ugc相关协议 */
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119); //话题视频列表
        /* 移动端视频企业号 */
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);

        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);

        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);

        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    /**
     * Request that sends a resource id under max type 3110. No decoding is done on this side.
     */
    public static class AddShenquFavorReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_REQ;

        public Int64 resId = new Int64(0); //资源id
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * The body is resId then extendInfo. The server decodes by position, so field order here
         * is part of the protocol.
         */
        @Override
        public void toString(ByteString byteString) {
            Pack pack = new Pack();
            pack.push(this.resId);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);

            byteString.setBytes(pack.toBytes());

        }

        /**
         * Request-only class. Nothing is ever decoded into it, so this body is empty.
         */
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
     * Response to AddshenquWatchRecordReq.
     */
    public static class AddshenquWatchRecordRsp implements IProtocol {

        /**
         * This pair is sent under JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO (10004), not
         * MsgMaxType.MSG_MAX_MOBILE_USERINFO (3110). The two constants share a name but differ in
         * value, so copying the max type from a sibling class changes where the message goes.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_RSP;

        public Uint32 result; //返回码
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

       /**
        * Reads result, then extendInfo, in the order the server writes them.
        */
       @Override
       public void unString(ByteString result) {

                Unpack unpack = new Unpack(result.getBytes());
                this.result = unpack.popUint32();
                UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);

            }

       /**
        * Response-only class. It is never serialised, so toString writes nothing.
        */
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
     * Request carrying a resource id and a device id.
     */
    public static class AddshenquWatchRecordReq implements IProtocol {

        /**
         * Uses the same 10004 max type as AddshenquWatchRecordRsp. A request and its response must
         * keep matching max types.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_REQ;

        public Int64 resId = new Int64(0); //资源id
        public String devId = ""; //设备id
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Order: resId, devId, extendInfo. devId defaults to "" and is pushed as a string even
         * when empty.
         */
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
     * Paged list response for the followed list, paired with RefreshShenquMyFollowReq.
     */
    public static class RefreshShenquMyFollowRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记，1:结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //神曲信息列表
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Layout: result, endflag, list of ShenquDetailMarshall, extendInfo. The list is filled
         * into the empty ArrayList created with the instance.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());

            // result and endflag stay null until this method runs.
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
     * Paged list request: offset and count select the page.
     */
    public static class RefreshShenquMyFollowReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_REQ;

        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Push order: offset, count, extendInfo. A count left at its default of 0 asks for 0
         * items, per the field comment.
         */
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
     * Response telling the client whether the followed list should be pulled again.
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
            // popBoolean must match how the server writes this flag. Any other pop would misalign
            // the extendInfo read after it.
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

        /**
         * The map is marshalled even when it is empty, so the body is never skipped.
         */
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
     * Paged same-song list response. Its layout matches RefreshShenquMyFollowRsp.
     */
    public static class QueryShenquSameSongRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_RSP;

        public Uint32 result; //返回码
        public Uint32 endflag; //结束标记为1，表示拉取结束
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Layout: result, endflag, list, extendInfo. endflag 1 marks the last page, per the field
         * comment.
         */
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
     * Same-song request. songname precedes the paging fields.
     */
    public static class QueryShenquSameSongReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_REQ;

        public String songname = ""; //歌名
        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Order: songname, offset, count, extendInfo. An empty songname is still pushed as a
         * string.
         */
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
     * Hot rank page response, paired with QueryShenquHotRankReq through SHENQU_QUERY_HOT_RSP.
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
     * Hot rank page request. It has the same body as PQueryShenquHotRankReq but a different min
     * type.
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
     * Activity rank page response. Its layout is the shared result, endflag, list, extendInfo
     * shape.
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
     * Activity rank page request: offset, count, extendInfo.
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
     * Its body matches QueryShenquHotRankRsp, but it uses min type SHENQU_QUERY_HOTRANK_RSP. Which
     * class is used decides which reply is matched.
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
     * Its body matches QueryShenquHotRankReq, but it uses min type SHENQU_QUERY_HOTRANK_REQ.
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
     * Latest-rank page response. endflag 1 marks the end.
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
     * Latest-rank page request: offset, count, extendInfo.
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
     * Response listing one anchor's published videos.
     */
    public static class QueryShenquPublishedRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_RSP;

        /**
         * In this response endflag has two explicit values: 1 for the last page and 2 when more
         * remain. Compare against these constants rather than treating any value other than 1 as
         * "not finished".
         */
        public static final Uint32 MOB_ENDFLAG_ISEND = new Uint32(1);
        public static final Uint32 MOB_ENDFLAG_NOTEND = new Uint32(2);

        public Uint32 result; //返回码
        public Uint32 anchorId; //传入主播id原样返回
        public Uint32 endflag; //结束标记，MOB_ENDFLAG_ISEND、MOB_ENDFLAG_NOTEND
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //视频列表信息
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Layout: result, anchorId, endflag, list of ShenquDetailMarshall, extendInfo.
         */
        @Override
        public void unString(ByteString byteString) {
            Unpack unpack = new Unpack(byteString.getBytes());
            this.result = unpack.popUint32();
            // anchorId sits between result and endflag in this layout. Reading endflag right after
            // result, as the other list responses do, would swap the two values.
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
     * Request for one anchor's published videos, paged by offset and count.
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
            // anchorId goes first, ahead of offset and count. The response echoes it back
            // unchanged.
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
     * Discover tab page response. Besides the list it carries paging state: switchKey, start,
     * returnSwitchKey and returnStart.
     */
    public static class QueryShenquDiscoverTabRsp implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_RSP;

        public Uint32 result; //返回码
        /**
         * 1 means the list needs refreshing and 2 means it does not, per the field comment.
         */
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

        /**
         * The pop order is the wire layout: result, refreshFlag, switchKey, start, offset, count,
         * endFlag, returnSwitchKey, returnStart, list, extendInfo. Inserting, dropping or
         * reordering a pop shifts every later field.
         */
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
            // returnSwitchKey and returnStart are separate from switchKey and start. Per the field
            // comments, returnStart is the start value given back by the server.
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
     * Discover tab page request. refreshFlag, switchKey and start travel with the usual offset and
     * count.
     */
    public static class QueryShenquDiscoverTabReq implements IProtocol {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_REQ;

        /**
         * Defaults to 0, which is neither of the documented values 1 or 2.
         */
        public Uint32 refreshFlag = new Uint32(0); //标志位, 1:需刷新列表2:不需要刷新列表
        public String switchKey = ""; //开关key
        /**
         * Per the field comment, start may be left at 0 on the first fetch.
         */
        public Uint32 start = new Uint32(0); //start的值，如果是第一次拉取那么可以直接写0
        public Uint32 offset = new Uint32(0); //偏移坐标
        public Uint32 count = new Uint32(0); //拉取个数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

            /**
             * The push order must mirror the server's read order exactly: refreshFlag, switchKey,
             * start, offset, count, then extendInfo. Fields are decoded by position, not by name.
             */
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
     * Response carrying a total count for one user id, with no list.
     */
    public static class QueryShenquFavorCountByIdRsp implements IProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_RSP;

        public Uint32 result; //返回码
        public Uint32 anchorId; //用户id
        public Uint32 count; //总数
        public Map<String, String> extendInfo = new HashMap<>(); //扩展字段

        /**
         * Layout: result, anchorId, count, extendInfo. count here is a total, not a page size.
         */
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
}

package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each Req class here only encodes and each Rsp class only decodes; the opposite method is left
 * empty. extendInfo is always the last field written or read.
 */
public class ShenquProtocol {

    /**
     * Max type values that messages report through getMaxType. Every message in this file uses
     * MSG_MAX_MOBILE_USERINFO and tells itself apart by its min type from MsgMinType.
     */
    public final static class MsgMaxType {
        public final static Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);            // 用户系统
        public final static Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);            // 评论模块
        public final static Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public final static Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);    // 话题视频列表
        public final static Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public final static Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);        // 话题搜索
        public final static Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public final static Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    /** 查询神曲排行榜 **/

    public static class QueryShenquLeaderboardListReq implements ProtocolMessage {
        /**
         * Leaderboard list request. The body is queryType, offset, count, then extendInfo. Fields
         * default to zero and an empty map, so toString never pushes a null.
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

        /**
         * Requests are only sent, so decoding is left empty.
         */
        @Override
        public void unString(ByteString content) {
            // do nothing
        }

        @Override
        public void toString(ByteString content) {
            // The push order defines the wire layout: queryType, offset, count, then extendInfo.
            Pack pack = new Pack();

            pack.push(queryType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            // The packed bytes are written into the supplied ByteString, which is the only output;
            // nothing is returned.
            content.setBytes(pack.toBytes());
        }
    }

    /** 查询神曲视频排行榜 **/
    public static class QueryShenquVideoRankListReq implements ProtocolMessage {
        /**
         * Video rank request. The body is offset, count, then extendInfo.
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

    public static class QueryShenquVideoRankListRsp implements ProtocolMessage {
        /**
         * Unlike the other paged responses in this file, this one carries offset and count
         * alongside endflag.
         */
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
            Unpack unpack = new Unpack(content.getBytes());
            // Fields are popped in the order the server writes them: result, offset, count,
            // endflag, the detail list, then extendInfo. Reading one out of place misaligns every
            // later value.
            result = unpack.popUint32();
            offset = unpack.popUint32();
            count = unpack.popUint32();
            endflag = unpack.popUint32();

            // Nothing here checks result. The list and map are read the same way for any code, so
            // callers check result before using list or endflag.
            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * Responses are only received, so encoding is left empty.
         */
        @Override
        public void toString(ByteString content) {
            // do nothing
        }
    }

    /** 查询神曲主榜 */

    public static class QueryShenquLeaderboardMainReq implements ProtocolMessage {
        /**
         * Main leaderboard request. There is no paging, and the body is extendInfo alone.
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
     * Main leaderboard response. It has no endflag: the body is result, the detail list, then
     * extendInfo.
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
            // Order: result, detail list, extendInfo.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Time point request. Unlike the other paged requests, it also carries queryStr.
         */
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
            // queryStr goes after the three Uint32 values and before extendInfo; moving it changes
            // the layout the server expects.
            pack.push(queryStr);

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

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
            // Order: result, endflag, detail list, then extendInfo.
            Unpack unpack = new Unpack(content.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, list, ShenquDetailMarshall.class);
            // The level check avoids building the log string when debug output is off. This size
            // is logged after the list is read and before extendInfo.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test", " QueryShenquTimePointRsp list.size == " + list.size());
            }

            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
            // Logged after extendInfo is read, so it reflects the decoded map.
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
         * Danmaku container. Its only field is the entry list, which is marshalled with a count
         * followed by each element.
         */
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        @Override
        public void marshall(Pack pack) {
            MarshalContainer.marshalColMarshallable(pack, content);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            // Each element of the received list is decoded as a ShenquTanmuInfoMarshall and put
            // into content.
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * One danmaku entry, decoded from a ShenquTanmuMarshall list.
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
            // An entry is duration, then the content string, then its own extendInfo map. Entries
            // sit back to back in the enclosing list, so this order must match the sender exactly.
            duration = unpack.popUint32();
            content = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /** 查询神曲动态排行 **/

    public static class QueryShenquDynamicRankReq implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Dynamic rank request. It shares the offset, count, extendInfo layout with the video rank
         * and recommend requests.
         */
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
            // The same result, endflag, list, extendInfo layout is used by the recommend and tag
            // rank responses.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Recommend request. Its layout is offset, count, then extendInfo.
         */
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
            // Layout matches the dynamic rank request.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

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
            // Layout matches the dynamic rank response.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Tag rank request. The server selects the tag through tagId.
         */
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

            // Only tagId, offset and count go on the wire here, in that order, followed by
            // extendInfo. The server reads by position, so reordering or inserting a push shifts
            // every later field.
            pack.push(tagId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

    public static class QueryShenquTagRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Tag rank response. Its layout matches the dynamic rank response.
         */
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
            // Order: result, endflag, detail list, extendInfo.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Tab list request. The body is extendInfo alone.
         */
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

    public static class QueryShenquTabListRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Tab list response. Tabs come back as generic string maps, not as ShenquDetailMarshall.
         */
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

            // Each tab arrives as its own string-to-string map. The list of maps precedes
            // extendInfo.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Main page request. The body is extendInfo alone.
         */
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

    public static class QueryShenquMainPageRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Main page response. tagMap relates Uint32 keys to Uint32 values and is decoded ahead of
         * the detail list.
         */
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
            // Order: result, tagMap, detail list, extendInfo.
            result = unpack.popUint32();

            // tagMap sits between result and the detail list. QueryShenquMainPageRankRsp holds a
            // plain Uint32 list in the same slot, so the two decoders are not interchangeable.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Main page rank request. The body is extendInfo alone.
         */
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

    public static class QueryShenquMainPageRankRsp implements ProtocolMessage {
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Main page rank response. It carries tag ids as a list rather than a map.
         */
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
            // Order: result, tagIdList, detail list, extendInfo.
            result = unpack.popUint32();

            // tagIdList is read before the detail list. Its position must match the sender or the
            // detail list decodes from the wrong offset.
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
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Rank time point request. The body is extendInfo alone.
         */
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

            // With only extendInfo packed, an empty map still yields a body, since the map is
            // always written.
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            content.setBytes(pack.toBytes());
        }
    }

}

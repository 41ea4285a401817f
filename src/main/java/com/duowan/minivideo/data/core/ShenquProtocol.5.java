package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.duowan.minivideo.shenqu.ShenquConfigItem;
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
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ShenquProtocol {
    /** deflate 格式的最大压缩比 */
    private static final int MAX_DEFLATE_RATIO = 1032;

    /**
     * Checks the declared inflated length before any buffer is sized from it. It must be positive,
     * at most Integer.MAX_VALUE / 2 so the doubled stream buffer size in the tanmu responses still
     * fits in an int, and at most the compressed length times MAX_DEFLATE_RATIO. For example, 100
     * compressed bytes allow a declared length of up to 103200. Null data is always rejected.
     */
    private static boolean isUnzipLenValid(int unzipLen, byte[] dataZiped) {
        // The product is taken as long so that a large compressed array cannot overflow int and
        // slip past the ratio bound.
        return dataZiped != null && unzipLen > 0 && unzipLen <= Integer.MAX_VALUE / 2
                && unzipLen <= (long) dataZiped.length * MAX_DEFLATE_RATIO;
    }

    /**
     * List of ShenquTanmuInfoMarshall entries, used as the value type of the Uint32-keyed content
     * maps in the tanmu and barrage responses.
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        public List<ShenquTanmuInfoMarshall> content;

        public ShenquTanmuMarshall() {
            content = new ArrayList<>();
        }

        @Override
        public void marshall(Pack out) {
            MarshalContainer.marshalColMarshallable(out, content);
        }

        @Override
        public void unmarshall(Unpack in) {
            // Decoded entries go into the list made in the constructor, so content must not be
            // replaced with null before decoding.
            UnmarshalContainer.unmarshalColMarshallable(in, content, ShenquTanmuInfoMarshall.class);
        }

    }

    /**
     * The field order in marshall and unmarshall must stay mirrored: uid, resid, addtime, nick,
     * sign, yyNum, imLogo, sex, extendInfo, isFocus. role is not part of the wire form and keeps
     * whatever value it already had.
     */
    public static class TinyVideoDianZanColumn implements Marshallable, Serializable {
        public String addtime; //点赞时间
        public String nick;  //昵称
        public String yyNum; //ID
        public String imLogo; //im 头像
        public String sex; //性别

        public int role;

        // 自定义标识
        public boolean isFocus = false;

        public Uint64 resid = new Uint64(0);
        /**
         * Returns the value boxed as a Long. A new object gives 0 because resid starts as
         * Uint64(0); uid in getUid behaves the same way.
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
            // isFocus is written after the map, so unmarshall must also read it last.
            out.push(isFocus);
        }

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

    public final static class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        /**
         * MSG_MAX_MOBILE_TINYVIDEO_ENT is computed from this value plus 2 (3119 + 2 = 3121), so
         * changing this constant moves that type as well.
         */
        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);


        /** 短视频实体 */
        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(
                MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1.intValue() + 2);

        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);

        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);

        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    /**
     * 查询视频评论列表请求
     */
    public static class QueryShenquCommentListReq implements ProtocolMessage {
        /**
         * The wire layout is resId, curIndex, pageSize, then the string map. toString(ByteString)
         * and unString use the same order and must change together.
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
     * Same layout and field order as QueryShenquCommentListReq; only the min type differs.
     */
    public static class QueryShenquCommentListRankReq implements ProtocolMessage {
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

        /**
         * Decoding leaves every field as it was; this message is only built and encoded.
         */
        @Override
        public void unString(ByteString in) {
        }
    }

    public static class ShenquCommentCountRsp implements ProtocolMessage {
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

        /**
         * Encoding writes nothing; this message is only decoded.
         */
        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Read order is result, resId, comCount, then the map.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            resId = unpack.popUint64();
            comCount = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }


    /**
     * Only the decode direction carries data, because marshall writes nothing. The constructor
     * gives 0 and empty-string defaults so an item that is never decoded has no null fields.
     * unmarshall fills the extendInfo map created there.
     */
    public static class ConfigViewItem  implements ShenquConfigItem, Marshallable, Serializable {
        public Uint32 view;
        public String scope;
        public Uint32 part;
        public String configval;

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
            // A nonzero result ends decoding here, leaving content and extendInfo empty as the
            // constructor made them.
            if (result.intValue() != 0) {
                return;
            }
            // Despite its name, this value is treated as the inflated size: it sizes dataUnZip and
            // caps each read. A value above Integer.MAX_VALUE turns negative through intValue and
            // fails the > 0 check.
            Uint32 zipedLen = unpack.popUint32();
            byte[] dataZiped = unpack.popBytes32();
            // The length is checked before allocation, so a zero, negative or oversized value
            // causes no allocation and leaves content empty.
            if (!isUnzipLenValid(zipedLen.intValue(), dataZiped)) {
                return;
            }
            byte[] dataUnZip = new byte[zipedLen.intValue()];
            // The stream buffer is twice the declared length. This cannot overflow int only
            // because isUnzipLenValid caps the length at Integer.MAX_VALUE / 2.
            InflaterInputStream zipInputStream = new InflaterInputStream(new ByteArrayInputStream(dataZiped),
                    new Inflater(), zipedLen.intValue() * 2);
            try {
                // Each read refills dataUnZip starting at index 0, and then the whole array is
                // parsed from its first byte. Decoded entries accumulate in content and extendInfo
                // across iterations.
                while (zipInputStream.read(dataUnZip, 0, zipedLen.intValue()) != -1) {
                    Unpack unpack2 = new Unpack(dataUnZip);
                    UnmarshalContainer.unmarshalMapUint32Marshallable(unpack2, content, ShenquTanmuMarshall.class);
                    UnmarshalContainer.unmarshalMapStringString(unpack2, extendInfo);
                }
            } catch (Exception e) {
                // Inflate and parse failures are logged and not rethrown, so the caller may get
                // content only partly filled and no error signal.
                MLog.error("ShenquProtocol", e);
            } finally {
                try {
                    // Close runs on every path, including the early failure paths inside the loop;
                    // a failure while closing is only logged.
                    zipInputStream.close();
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
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_REQ;

        /**
         * resId and offset have no default value and are pushed as they are. comment starts as ""
         * so an unset comment encodes as an empty string.
         */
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
            // The wire order is resId, offset, comment, then the map; unString reads in the same
            // order.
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
            return "PAddShenquCommentReq  --[resid : " + resId + "][offset : " + offset + "][comment : " + comment + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 添加一条评论应答
     */
    public static class AddShenquCommentRsp implements ProtocolMessage {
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
         * True only when extendInfo holds "isshare" with exactly "1". A missing key or any other
         * value gives false.
         */
        public boolean isShared(){
            String shareKey = extendInfo.get("isshare");
            return shareKey != null && shareKey.equals("1");
        }

        /**
         * Same rule as isShared, applied to the "islike" key.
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
            // commentId goes before resId. The two fields have the same type, so swapping them
            // would still decode without error but with the ids exchanged.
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
            // Unlike QueryShenquTanmuRsp, resId is read before the result check, so it is set even
            // when the result is nonzero.
            resId = unpack.popInt64();
            if (result.intValue() != 0) {
                return;
            }
            // Same inflate sequence as QueryShenquTanmuRsp.unString, with the same length rules
            // from isUnzipLenValid.
            Uint32 zipedLen = unpack.popUint32();
            byte[] dataZiped = unpack.popBytes32();
            if (!isUnzipLenValid(zipedLen.intValue(), dataZiped)) {
                return;
            }
            byte[] dataUnZip = new byte[zipedLen.intValue()];
            InflaterInputStream zipInputStream = new InflaterInputStream(new ByteArrayInputStream(dataZiped),
                    new Inflater(), zipedLen.intValue() * 2);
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
            // resId is pushed as a signed Int64, like QueryShenquBottomTanmuRsp and unlike the
            // Uint64 used by the comment and barrage messages.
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

        /**
         * Decoding does nothing; this request is only encoded.
         */
        @Override
        public void unString(ByteString in) {
        }

    }

    /**
     * 查询弹幕请求
     */
    public static class PQueryShenquBarrageReq implements ProtocolMessage {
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
            // The wire order is resId, blockNum, then the map.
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
            // Unlike the tanmu responses, content here is read directly without inflating, and
            // every field is read whatever result holds. blockNum and blockLen are stored but not
            // used in this class.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            resId = unpack.popUint64();
            blockNum = unpack.popUint32();
            blockLen = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

    }

}

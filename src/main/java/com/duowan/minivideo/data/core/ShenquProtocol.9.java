package com.duowan.minivideo.data.core;

import android.text.TextUtils;

import com.duowan.baseapi.service.protocol.ProtocolEntity;
import com.duowan.minivideo.shenqu.EmojiChecker;
import com.duowan.minivideo.shenqu.ShenquConfigItem;
import com.yy.mobile.util.log.MLog;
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
import java.util.List;
import java.util.Map;

public class ShenquProtocol {

    /**
     * These values are fixed protocol identifiers shared with the server, so changing one makes
     * its messages unrecognised.
     */
    public static final class MsgMaxType {
        public final static Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public final static Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);
        public final static Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);
        public final static Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);
        public final static Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);
        public final static Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);

        public final static Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);
        public final static Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);

    }

    public static class TopicManualMarshall implements ShenquConfigItem, Marshallable, Serializable {

        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack outPack) {
            // Wire order is a 64-bit topic id, then a list of 64-bit resource ids, then the string
            // map. The list and map are filled into the instances created above.
            topicId = outPack.popUint64();
            UnmarshalContainer.unmarshalColUint64(outPack, resIdList);
            UnmarshalContainer.unmarshalMapStringString(outPack, extendInfo);
        }

        @Override
        public void marshall(Pack inPack) {
        }
    }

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
            String content;
            // The input is in minutes. Anything up to 59 minutes stays in minutes, and from 60 on
            // it is cut down to whole hours by integer division. For example, 90 minutes gives 1
            // hour, and 1439 minutes gives "23小时前".
            if (mediaDuration > 59) {
                mediaDuration /= 60;
                // Both thresholds count in hours, with 365 days to a year and 30 days to a month.
                // 8760 hours is not above the year limit, so it gives 8760 / 720 = "12个月前".
                // Exactly 720 hours gives "30天前", not one month, and 1440 minutes (24 hours) gives
                // "1天前".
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
                // Zero and negative minutes both fall here and show as "刚刚", so a creation time
                // later than "now" never yields a negative label.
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
            // The read order must match the sender's layout exactly: two 64-bit ids, five strings,
            // one 32-bit count, two strings, then the map. Inserting, dropping or reordering a pop
            // shifts every field after it.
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

        public long getTopicTime() {
            if (extendInfo.containsKey("ctime")) {
                String time = extendInfo.get("ctime");
                if (time != null && time.length() > 0 && TextUtils.isDigitsOnly(time)) {
                    // The value ends up as ctime / 60000. For example, "120000" gives 2, and
                    // "59999" gives 0 because both divisions truncate. isDigitsOnly rejects signs,
                    // decimals and spaces, so those return 0. A digit string beyond Long.MAX_VALUE
                    // still reaches parseLong, which throws NumberFormatException, and nothing in
                    // this method catches it.
                    return Long.parseLong(time) / 1000 / 60;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }

        public float getHeightRatio() {
            return EmojiChecker.parseHeightRatio(dpi);
        }

        public String getPlayCount() {
            // An empty string is returned only when the key is absent. If the key is present, the
            // stored value is returned as-is.
            return extendInfo.containsKey("playCntNew") ? extendInfo.get("playCntNew") : "";
        }

        public String getNickName() {
            return extendInfo.containsKey("nickNameNew") ? extendInfo.get("nickNameNew") : "";
        }

        public long getResourceType() {
            try {
                // A missing key, a null value or an empty value each give 0. A non-numeric value
                // makes parseLong throw, which is logged and also turned into 0, so callers cannot
                // tell "absent" from "malformed".
                return extendInfo.containsKey("resourceType") ? (!TextUtils.isEmpty(extendInfo.get("resourceType")) ? Long.parseLong(extendInfo.get("resourceType")) : 0) : 0;
            }catch (Throwable throwable){
                MLog.error("ShenquProtocol", throwable);
                return 0;
            }
        }

        public String getResourceTypeName() {
            try {
                // Returns null when the key is absent, whereas getPlayCount and getNickName return
                // "" in that case. Callers must null-check this one.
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

        @Override
        public int hashCode() {
            // This hashes only the resid, matching equals, so equal objects always share a hash.
            // Going through the decimal string gives the same result for the same long value.
            return String.valueOf(resid.longValue()).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TinyVideoTopicMarshall that = (TinyVideoTopicMarshall) o;

            // Identity is the resid alone. Two items with the same resid but a different title,
            // URL or extendInfo compare equal, so collections that dedupe on equals keep only one
            // of them.
            return resid.longValue() == that.resid.longValue();

        }
    }

    public static class PVideoQueryTotalLikeReq implements ProtocolEntity {
        /**
         * The max type and min type together identify the message. A request and its response
         * share the max type and differ only in the min type.
         */
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.TINY_VIDEO_TOTAL_LIKE_REQ;
        public Uint32 uid = new Uint32(0);
        /**
         * This field has no public access, so only code in this package can add entries. Otherwise
         * the request carries an empty map.
         */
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
            // uid goes out as a 32-bit value here, while the video items carry uid as 64 bits.
            // Widening this field changes the request layout.
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }
    }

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
            // The result comes first, then uid and the total, each as 32 bits, followed by the
            // map.
            result = out.popUint32();
            uid = out.popUint32();
            totalLike = out.popUint32();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

    public static class PQueryUserTotalLikeReq implements ProtocolEntity {
        public final static Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public final static Uint32 sMinType = ShenquProtocol.MsgMinType.QUERY_USER_TOTAL_LIKE_REQ;
        public Uint32 uid = new Uint32(0);
        /**
         * As in PVideoQueryTotalLikeReq, this map has package access only and is sent empty unless
         * filled from within the package.
         */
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
            // This uses the same layout as PVideoQueryTotalLikeRsp, but under a different max
            // type.
            result = out.popUint32();
            uid = out.popUint32();
            totalLike = out.popUint32();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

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
            // The layout is the 64-bit topic id followed by the string map, and it is identical in
            // ContractGroupReq and TopicAdminReq.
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
            // The layout is result, error text, a 32-bit status, two 64-bit ids, then the map.
            // TopicAdminRsp uses the same shape with isAdmin in the status slot.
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
            // isAdmin occupies the same 32-bit slot as applyStatus does in ContractGroupRsp, so
            // the two parse alike.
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
            // Unlike the other responses here, the extendInfo map sits in the middle of this
            // layout, before topicId, resId and flag. Keep this read order, because moving the map
            // to the end would misread every later field.
            topicId = out.popUint64();
            resId = out.popUint64();
            flag = out.popUint32();
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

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
            // The name is pushed before the id, unlike the other topic requests, which start with
            // the id. This push order is the layout the receiver reads.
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
            // This layout has no status field, so the topic id follows the error text directly.
            result = out.popUint32();
            errorInfo = out.popString();
            topicId = out.popUint64();
            UnmarshalContainer.unmarshalMapStringString(out, extendInfo);
        }

        @Override
        public void toString(ByteString byteString) {
        }
    }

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
            // Pushed in order: 64-bit topic id, reason string, 64-bit admin id, then the map.
            pack.push(topicId);
            pack.push(reason);
            pack.push(adminId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            byteString.setBytes(pack.toBytes());
        }

    }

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
            // initStatus is read before topicId. This order must match the server's layout.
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

    public static class VideoTopicGroupMemberMarshall implements ShenquConfigItem, Marshallable, Serializable {

        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void unmarshall(Unpack outPack) {
            // type is read as 32 bits and uid as 64 bits. Swapping their widths or order would
            // misalign logo and the map.
            type = outPack.popUint32();
            uid = outPack.popUint64();
            logo = outPack.popString();
            UnmarshalContainer.unmarshalMapStringString(outPack, extendInfo);
        }

        @Override
        public void marshall(Pack inPack) {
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
}

/*
 * Defines three binary messages for video status: a status notification, a query request listing
 * resource ids, and its response mapping each id to a status. Each class reports its routing pair
 * through getMaxType and getMinType. It encodes itself into a ByteString in toString(ByteString)
 * with Pack and MarshalContainer and decodes in unString with Unpack and UnmarshalContainer.
 * Encoding and decoding use one fixed field order that must match the peer's layout, and the
 * nested constant classes supply the type ids.
 */
package com.bi.minivideo.upload.protocol;

import com.bi.baseapi.service.protocol.IEntProtocol;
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

public class TinyVideoStatusProtocol {
    /**
     * 视频状态通知结构
     */
    public static class TinyVideoStatusNotify implements IEntProtocol {

        /**
         * Shares max type 3110 with the query response and is told apart from it by min type 122.
         */
        public static final Uint32 maxType = ServiceIds.queryServiceId;
        public static final Uint32 minType = MessageTypes.serviceType;

        //业务id
        public String videoId;
        //资源id
        public Uint64 resId;
        //状态
        public Uint32 status;
        //扩展字段
        public Map<String, String> extendInfo;

        /**
         * Non-null defaults give an undecoded notification empty values and give unString a map to
         * fill.
         */
        public TinyVideoStatusNotify() {
            videoId = "";
            resId = new Uint64(0);
            status = new Uint32(0);
            extendInfo = new HashMap<>();
        }

        @Override
        public void toString(ByteString bytes) {
        }

        @Override
        public void unString(ByteString bytes) {
            // Wire order: string videoId, uint64 resId, uint32 status, then the string map;
            // extendInfo is filled in place, which is why the constructor creates it.
            final Unpack unpack = new Unpack(bytes.getBytes());
            videoId = unpack.popString();
            resId = unpack.popUint64();
            status = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public String toString() {
            return "PTinyVideoStatusNotify{" +
                    "videoId='" + videoId + '\'' +
                    ", resId=" + resId +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * client请求视频状态的结构
     */
    public static class QueryStatusByResIdsReq implements IEntProtocol {

        /**
         * Requests use max type 1314, while the notification and response use 3110.
         */
        public static final Uint32 maxType = ServiceIds.notifyServiceId;
        public static final Uint32 minType = MessageTypes.requestType;

        //需要查询的资源id集合
        public List<Uint64> resIds;
        //扩展字段
        public Map<String, String> extendInfo;

        /**
         * Both collections exist up front because marshalling reads them and unmarshalling fills
         * them in place.
         */
        public QueryStatusByResIdsReq() {
            resIds = new ArrayList<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString bytes) {
            final Pack pack = new Pack();

            // Wire order: the uint64 collection of resIds, then the string map; unString reads in
            // the same order.
            MarshalContainer.marshalColUint64(pack, resIds);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {
            final Unpack unpack = new Unpack(bytes.getBytes());
            UnmarshalContainer.unmarshalColUint64(unpack, resIds);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsReq{" +
                    "resids=" + resIds +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 按资源id查询视频状态的响应结构
     */
    public static class QueryStatusByResIdsRsp implements IEntProtocol {

        /**
         * Same max type as the notification, distinguished by min type 2 instead of 122.
         */
        public static final Uint32 maxType = ServiceIds.queryServiceId;
        public static final Uint32 minType = MessageTypes.responseType;

        //错误码
        public Uint32 result;
        //各资源id的状态
        public Map<Uint64, Uint32> status;
        //扩展字段
        public Map<String, String> extendInfo;

        /**
         * result starts at 0 and both maps start empty until unString fills them.
         */
        public QueryStatusByResIdsRsp() {
            result = new Uint32(0);
            status = new HashMap<>();
            extendInfo = new HashMap<>();
        }

        @Override
        public Uint32 getMaxType() {
            return maxType;
        }

        @Override
        public Uint32 getMinType() {
            return minType;
        }

        @Override
        public void toString(ByteString bytes) {
            final Pack pack = new Pack();

            // Wire order: uint32 result, then the uint64-to-uint32 status map, then the string
            // map; unString pops them in the same order.
            pack.push(result);
            MarshalContainer.marshalMapUint64Uint32(pack, status);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {
            final Unpack unpack = new Unpack(bytes.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint64Uint32(unpack, status);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryStatusByResIdsRsp{" +
                    "result=" + result +
                    ", status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Min types: 122 is used by the notification, 1 by the request and 2 by the response.
     */
    public static class MessageTypes {
        public static final Uint32 serviceType = new Uint32(122);
        public static final Uint32 requestType = new Uint32(1);
        public static final Uint32 responseType = new Uint32(2);
    }

    public final static class ServiceIds {
        //状态通知与查询响应的service id
        public static final com.yy.mobile.yyprotocol.core.Uint32 queryServiceId = new Uint32(3110);
        //查询请求的service id
        public static final com.yy.mobile.yyprotocol.core.Uint32 notifyServiceId = new Uint32(1314);
    }
}

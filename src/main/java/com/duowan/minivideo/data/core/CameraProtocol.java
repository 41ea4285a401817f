/*
 * Defines a pair of protocol messages for deleting a video by resid: a request that only
 * serializes and a response that only deserializes. Both report the same max type and differ by
 * min type, 120 for the request and 121 for the response. The request packs resid and then a
 * string map. The response unpacks result, resid and the map in that order, so the byte layout
 * must match on both ends.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.ProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

public class CameraProtocol {

    public static class MsgMinType {

        /**
         * Min types tell the request and response apart under the shared max type.
         */
        public static final Uint32 TINY_VIDEO_DELETE_REQ = new Uint32(120L);
        public static final Uint32 TINY_VIDEO_DELETE_RSP = new Uint32(121L);
    }

    public static final class MsgMaxType {

        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110L);
        public static final Uint32 MSG_MAX_MOBILE_VIDEOINFO = new Uint32(3119L);
    }

    public static class PTinyVideoDeleteReq implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_REQ;

        /**
         * Starts at 0, so packing still works if the caller never sets an id.
         */
        public Uint64 resid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public PTinyVideoDeleteReq() {
        }

        public void unString(ByteString string) {
        }

        @Override
        public void toString(ByteString string) {
            // Byte order is resid first, then extendInfo; the packed bytes replace the contents of
            // the ByteString passed in.
            Pack pack = new Pack();
            pack.push(this.resid);
            MarshalContainer.marshalMapStringString(pack, this.extendInfo);
            string.setBytes(pack.toBytes());
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public String toString() {
            return "PTinyVideoDeleteReq{, extendInfo=" + this.extendInfo + "}";
        }
    }

    public static class PTinyVideoDeleteRsp implements ProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_DELETE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint64 resid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public PTinyVideoDeleteRsp() {
        }

        public void unString(ByteString string) {
            // Pops fields in byte order: result, resid, then the map. Popping them in any other
            // order would misread the bytes.
            Unpack unpack = new Unpack(string.getBytes());
            this.result = unpack.popUint32();
            this.resid = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, this.extendInfo);
        }

        public void toString(ByteString string) {
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public String toString() {
            return "PTinyVideoDeleteRsp{"
                    + "result="
                    + this.result
                    + "resid="
                    + this.resid
                    + ", extendInfo="
                    + this.extendInfo
                    + "}";
        }
    }

    public static void registerProtocols() {

    }

    private static final String TAG = "SmallVideoAttentionProtocol";

}

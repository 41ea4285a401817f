/*
 * Defines the two wire messages used to delete a tiny video. The request packs a resource id and a
 * string map into a ByteString, and the response reads a result code, a resource id and a string
 * map back out. Each message reports a max/min type pair taken from the nested constant classes:
 * the request uses 120 and the response uses 121, both under max type 3110. The request only
 * encodes and the response only decodes, so each message works in one direction.
 */
package com.bi.minivideo.data.core;

import com.bi.baseapi.service.protocol.IEntProtocol;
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

    private static final String TAG = "SmallVideoAttentionProtocol";

    public static void registerProtocols() {

    }

    public static class PTinyVideoDeleteReq implements IEntProtocol{
        public static final Uint32 sMinType = CameraProtocol.MsgMinType.TINY_VIDEO_DELETE_REQ;
        public static final Uint32 sMaxType = CameraProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        /**
         * Resource id of the video to delete; it stays 0 until the caller sets it.
         */
        public Uint64 resid = new Uint64(0);

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PTinyVideoDeleteReq(){}

        @Override
        public void toString(ByteString str) {
            Pack pack = new Pack();

            // The packed layout is resid first and then the map, so the receiver must read the
            // fields in that same order.
            pack.push( resid);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            // The encoded request is returned by overwriting the bytes of the ByteString that was
            // passed in.
            str.setBytes(pack.toBytes());
        }

        /**
         * Incoming bytes are ignored here because this message is only ever encoded.
         */
        @Override
        public void unString(ByteString str) {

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
        public String toString() {
            return "PTinyVideoDeleteReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class PTinyVideoDeleteRsp implements IEntProtocol{
        public static final Uint32 sMinType = CameraProtocol.MsgMinType.TINY_VIDEO_DELETE_RSP;
        public static final Uint32 sMaxType = CameraProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public Uint64 resid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public PTinyVideoDeleteRsp(){}

        @Override
        public void toString(ByteString str) {
        }

        @Override
        public void unString(ByteString str) {
            // Reads result, then resid, then the map into extendInfo; a payload packed in a
            // different order would decode to wrong values.
            Unpack unpack = new Unpack(str.getBytes());
            result = unpack.popUint32();
            resid = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString( unpack,extendInfo);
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
        public String toString() {
            return "PTinyVideoDeleteRsp{" + "result=" + result +
                    "resid=" + resid + ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class MsgMinType {
        public static final Uint32 TINY_VIDEO_DELETE_REQ = new Uint32(120);
        public static final Uint32 TINY_VIDEO_DELETE_RSP= new Uint32(121);
    }

    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
        public static final Uint32 MSG_MAX_MOBILE_VIDEOINFO = new Uint32(3119);
    }
}

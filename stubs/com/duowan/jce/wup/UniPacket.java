// Stand-in for the WUP packet of the TAF JCE runtime (com.duowan.jce.wup.UniPacket): a call to servant.func with
// named JCE values. On the wire: a 4-byte total length, then a JCE request packet (1 version, 2 packet type,
// 3 message type, 4 request id, 5 servant, 6 function, 7 the encoded values, 8 timeout, 9 context, 10 status).
// Version 3 keeps one value per name; version 2 keeps one value per name and type, so a reply may hold the return
// code and the result struct both under the name "".
package com.duowan.jce.wup;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and parses a WUP call. put encodes each value with JceOutputStream at tag 0 and stores
 * the bytes by name (version 3), or by name and then by typeName (version 2). encode writes that
 * map as field 7 of a request packet, behind a 4-byte length that counts itself. decode reads the
 * same layout back and replaces the stored map. getByClass decodes a stored value with a
 * prototype; in version 2, when the prototype's type name has no entry but the name holds exactly
 * one, that one is used.
 */
public class UniPacket {
    private short version = 2;
    private int requestId;
    private String servantName = "";
    private String funcName = "";
    private String encodeName = "UTF-8";
    private HashMap<String, byte[]> data3 = new HashMap<>();
    private HashMap<String, HashMap<String, byte[]>> data2 = new HashMap<>();

    public void useVersion3() {
        version = 3;
    }

    public short getVersion() {
        return version;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    private static String typeName(Object o) {
        if (o instanceof Integer) return "int32";
        if (o instanceof Long) return "int64";
        if (o instanceof Short) return "short";
        if (o instanceof Byte) return "char";
        if (o instanceof Boolean) return "bool";
        if (o instanceof Float) return "float";
        if (o instanceof Double) return "double";
        if (o instanceof String) return "string";
        if (o instanceof byte[]) return "list<char>";
        if (o instanceof JceStruct) return ((JceStruct) o).className();
        if (o instanceof Collection) return "list";
        if (o instanceof Map) return "map";
        throw new IllegalArgumentException("can not put type " + (o == null ? "null" : o.getClass()));
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put key or value is null");
        }
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(value, 0);
        if (version == 3) {
            data3.put(name, os.toByteArray());
        } else {
            HashMap<String, byte[]> byType = data2.get(name);
            if (byType == null) {
                byType = new HashMap<>();
                data2.put(name, byType);
            }
            byType.put(typeName(value), os.toByteArray());
        }
    }

    public boolean containsKey(String name) {
        return version == 3 ? data3.containsKey(name) : data2.containsKey(name);
    }

    /** The value put under name, read as the prototype's type; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] bytes;
        if (version == 3) {
            bytes = data3.get(name);
        } else {
            HashMap<String, byte[]> byType = data2.get(name);
            if (byType == null) return null;
            bytes = byType.get(typeName(proto));
            if (bytes == null && byType.size() == 1) bytes = byType.values().iterator().next();
        }
        if (bytes == null) return null;
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding(encodeName);
        return (T) is.read(proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream body = new JceOutputStream();
        body.setServerEncoding(encodeName);
        body.write(version == 3 ? data3 : data2, 0);
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(version, 1);
        os.write((byte) 0, 2);
        os.write(0, 3);
        os.write(requestId, 4);
        os.write(servantName, 5);
        os.write(funcName, 6);
        os.write(body.toByteArray(), 7);
        os.write(0, 8);
        os.write(new HashMap<String, String>(), 9);
        os.write(new HashMap<String, String>(), 10);
        byte[] packet = os.toByteArray();
        return ByteBuffer.allocate(4 + packet.length).putInt(4 + packet.length).put(packet).array();
    }

    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 4) {
            throw new IllegalArgumentException("decode package must include size head");
        }
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        version = is.read(version, 1, true);
        requestId = is.read(0, 4, false);
        servantName = is.read("", 5, false);
        funcName = is.read("", 6, false);
        JceInputStream body = new JceInputStream(is.read(new byte[0], 7, true));
        body.setServerEncoding(encodeName);
        HashMap<String, byte[]> bytesProto = new HashMap<>();
        bytesProto.put("", new byte[0]);
        if (version == 3) {
            data3 = body.read(bytesProto, 0, true);
        } else {
            HashMap<String, HashMap<String, byte[]>> proto = new HashMap<>();
            proto.put("", bytesProto);
            data2 = body.read(proto, 0, true);
        }
    }
}

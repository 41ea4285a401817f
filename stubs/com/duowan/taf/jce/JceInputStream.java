// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): reads what JceOutputStream writes.
// Fields are found by tag; unknown fields are skipped, an absent optional field gives back the default passed in,
// an absent required one throws JceDecodeException.
package com.duowan.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes JCE fields from a byte array through one moving read position. A field head holds the
 * type in its low four bits and the tag in its high four bits, or in a second byte when those bits
 * are 15. skipToTag walks forward, skipping lower-tagged fields whole and stopping at a higher tag
 * or a struct end, so fields must be read in rising tag order. Numbers are big-endian at their
 * wire width, and ZERO_TAG reads as 0. A container's size is a number at tag 0, and map pairs are
 * key tag 0, value tag 1.
 */
public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private String encoding = "UTF-8";

    public JceInputStream(byte[] bytes) {
        this(bytes, 0);
    }

    public JceInputStream(byte[] bytes, int pos) {
        this.buf = bytes;
        this.pos = pos;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    private int peekType() {
        return buf[pos] & 0x0F;
    }

    private int peekTag() {
        int tag = (buf[pos] & 0xF0) >> 4;
        return tag == 15 ? buf[pos + 1] & 0xFF : tag;
    }

    private int headSize() {
        return ((buf[pos] & 0xF0) >> 4) == 15 ? 2 : 1;
    }

    /** Moves to the field of the given tag and past its head; returns its type, or -1 when it is absent. */
    private int skipToTag(int tag, boolean required) {
        while (pos < buf.length) {
            int type = peekType();
            int t = peekTag();
            if (type == JceStruct.STRUCT_END || t > tag) {
                break;
            }
            pos += headSize();
            if (t == tag) {
                return type;
            }
            skipField(type);
        }
        if (required) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return -1;
    }

    private long raw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        return v;
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: pos += 1; break;
            case JceStruct.SHORT: pos += 2; break;
            case JceStruct.INT: case JceStruct.FLOAT: pos += 4; break;
            case JceStruct.LONG: case JceStruct.DOUBLE: pos += 8; break;
            case JceStruct.STRING1: pos += 1 + (buf[pos] & 0xFF); break;
            case JceStruct.STRING4: pos += (int) raw(4); break;
            case JceStruct.MAP: {
                int n = (int) readNumber(0);
                for (int i = 0; i < n * 2; i++) {
                    skipOne();
                }
                break;
            }
            case JceStruct.LIST: {
                int n = (int) readNumber(0);
                for (int i = 0; i < n; i++) {
                    skipOne();
                }
                break;
            }
            case JceStruct.SIMPLE_LIST: {
                pos += headSize();
                pos += (int) readNumber(0);
                break;
            }
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceStruct.ZERO_TAG: case JceStruct.STRUCT_END: break;
            default: throw new JceDecodeException("invalid type: " + type);
        }
    }

    private void skipOne() {
        int type = peekType();
        pos += headSize();
        skipField(type);
    }

    public void skipToStructEnd() {
        while (pos < buf.length) {
            int type = peekType();
            pos += headSize();
            if (type == JceStruct.STRUCT_END) {
                return;
            }
            skipField(type);
        }
    }

    private long readNumber(int tag) {
        int type = skipToTag(tag, true);
        return numberBody(type);
    }

    private long numberBody(int type) {
        switch (type) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return buf[pos++];
            case JceStruct.SHORT: return (short) raw(2);
            case JceStruct.INT: return (int) raw(4);
            case JceStruct.LONG: return raw(8);
            default: throw new JceDecodeException("type mismatch, expected a number, got " + type);
        }
    }

    public boolean read(boolean b, int tag, boolean required) {
        return read((byte) (b ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? n : (byte) numberBody(type);
    }

    public short read(short n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? n : (short) numberBody(type);
    }

    public int read(int n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? n : (int) numberBody(type);
    }

    public long read(long n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? n : numberBody(type);
    }

    public float read(float n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type < 0) return n;
        if (type == JceStruct.ZERO_TAG) return 0f;
        if (type == JceStruct.FLOAT) return Float.intBitsToFloat((int) raw(4));
        throw new JceDecodeException("type mismatch, expected a float, got " + type);
    }

    public double read(double n, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type < 0) return n;
        if (type == JceStruct.ZERO_TAG) return 0d;
        if (type == JceStruct.FLOAT) return Float.intBitsToFloat((int) raw(4));
        if (type == JceStruct.DOUBLE) return Double.longBitsToDouble(raw(8));
        throw new JceDecodeException("type mismatch, expected a double, got " + type);
    }

    public String readString(int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? null : stringBody(type);
    }

    public String read(String s, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? s : stringBody(type);
    }

    private String stringBody(int type) {
        int len;
        if (type == JceStruct.STRING1) {
            len = buf[pos++] & 0xFF;
        } else if (type == JceStruct.STRING4) {
            len = (int) raw(4);
        } else {
            throw new JceDecodeException("type mismatch, expected a string, got " + type);
        }
        String s;
        try {
            s = new String(buf, pos, len, encoding);
        } catch (UnsupportedEncodingException e) {
            s = new String(buf, pos, len);
        }
        pos += len;
        return s;
    }

    public byte[] read(byte[] b, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? b : bytesBody(type);
    }

    private byte[] bytesBody(int type) {
        if (type == JceStruct.SIMPLE_LIST) {
            pos += headSize();
            byte[] out = new byte[(int) readNumber(0)];
            System.arraycopy(buf, pos, out, 0, out.length);
            pos += out.length;
            return out;
        }
        if (type == JceStruct.LIST) {
            byte[] out = new byte[(int) readNumber(0)];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) readNumber(0);
            }
            return out;
        }
        throw new JceDecodeException("type mismatch, expected bytes, got " + type);
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? null : structBody(proto, type);
    }

    private JceStruct structBody(JceStruct proto, int type) {
        if (type != JceStruct.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, expected a struct, got " + type);
        }
        JceStruct s;
        try {
            s = proto.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("can not create " + proto.getClass() + ": " + e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    public <K, V> HashMap<K, V> read(Map<K, V> proto, int tag, boolean required) {
        int type = skipToTag(tag, required);
        return type < 0 ? null : mapBody(proto, type);
    }

    @SuppressWarnings("unchecked")
    private <K, V> HashMap<K, V> mapBody(Map<K, V> proto, int type) {
        if (type != JceStruct.MAP) {
            throw new JceDecodeException("type mismatch, expected a map, got " + type);
        }
        Map.Entry<K, V> first = proto == null || proto.isEmpty() ? null : proto.entrySet().iterator().next();
        HashMap<K, V> out = new HashMap<>();
        int n = (int) readNumber(0);
        for (int i = 0; i < n; i++) {
            K k = (K) read(first == null ? null : first.getKey(), 0, true);
            V v = (V) read(first == null ? null : first.getValue(), 1, true);
            out.put(k, v);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> listBody(T proto, int type) {
        if (type == JceStruct.SIMPLE_LIST) {
            ArrayList<T> out = new ArrayList<>();
            for (byte b : bytesBody(type)) {
                out.add((T) Byte.valueOf(b));
            }
            return out;
        }
        if (type != JceStruct.LIST) {
            throw new JceDecodeException("type mismatch, expected a list, got " + type);
        }
        int n = (int) readNumber(0);
        ArrayList<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add((T) read(proto, 0, true));
        }
        return out;
    }

    /** Reads a value of the prototype's type; without a prototype the wire type decides. */
    @SuppressWarnings("unchecked")
    public <T> Object read(T proto, int tag, boolean required) {
        int type = skipToTag(tag, required);
        if (type < 0) {
            return proto instanceof List || proto instanceof Map || proto instanceof JceStruct ? null : proto;
        }
        if (proto instanceof Boolean) return numberBody(type) != 0;
        if (proto instanceof Byte) return (byte) numberBody(type);
        if (proto instanceof Short) return (short) numberBody(type);
        if (proto instanceof Integer) return (int) numberBody(type);
        if (proto instanceof Long) return numberBody(type);
        if (proto instanceof Float || proto instanceof Double) {
            if (type == JceStruct.FLOAT) return proto instanceof Float ? Float.intBitsToFloat((int) raw(4)) : (double) Float.intBitsToFloat((int) raw(4));
            if (type == JceStruct.DOUBLE) return Double.longBitsToDouble(raw(8));
            return proto instanceof Float ? (Object) 0f : (Object) 0d;
        }
        if (proto instanceof String) return stringBody(type);
        if (proto instanceof JceStruct) return structBody((JceStruct) proto, type);
        if (proto instanceof Map) return mapBody((Map<Object, Object>) proto, type);
        if (proto instanceof List) {
            List<Object> l = (List<Object>) proto;
            return listBody(l.isEmpty() ? null : l.get(0), type);
        }
        if (proto instanceof byte[]) {
            return bytesBody(type);
        }
        if (proto != null && proto.getClass().isArray()) {
            Object first = Array.getLength(proto) > 0 ? Array.get(proto, 0) : null;
            ArrayList<Object> items = listBody(first, type);
            Object out = Array.newInstance(proto.getClass().getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(out, i, items.get(i));
            }
            return out;
        }
        // With a null prototype or one of an unlisted type, this stub decodes by the wire type
        // through anyBody, whereas the TAF JCE runtime's read(Object, ...) throws
        // JceDecodeException for an unsupported type.
        return anyBody(type);
    }

    private Object anyBody(int type) {
        switch (type) {
            case JceStruct.ZERO_TAG: case JceStruct.BYTE: case JceStruct.SHORT: case JceStruct.INT: case JceStruct.LONG:
                return numberBody(type);
            case JceStruct.FLOAT: return Float.intBitsToFloat((int) raw(4));
            case JceStruct.DOUBLE: return Double.longBitsToDouble(raw(8));
            case JceStruct.STRING1: case JceStruct.STRING4: return stringBody(type);
            case JceStruct.MAP: return mapBody(null, type);
            case JceStruct.LIST: case JceStruct.SIMPLE_LIST: return listBody(null, type);
            default: throw new JceDecodeException("can not read type " + type + " without a prototype");
        }
    }
}

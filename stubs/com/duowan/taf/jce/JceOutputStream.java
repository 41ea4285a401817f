// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): writes tagged values.
// Each value is a head (type in the low 4 bits, tag in the high 4 bits, tags from 15 in a second byte)
// followed by its body; integers take the smallest width that holds them, zero takes no body.
package com.duowan.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(128);
    private String encoding = "UTF-8";

    public JceOutputStream() {
    }

    /**
     * The capacity is ignored in this stub; the real stream allocates its buffer at that size,
     * while this one always starts at 128 bytes and grows as needed.
     */
    public JceOutputStream(int capacity) {
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    void writeHead(byte type, int tag) {
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else if (tag < 256) {
            out.write(0xF0 | type);
            out.write(tag);
        } else {
            throw new JceEncodeException("tag is too large: " + tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >>> (i * 8)) & 0xFF);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else {
            writeHead(JceStruct.BYTE, tag);
            out.write(b);
        }
    }

    public void write(short n, int tag) {
        write((long) n, tag);
    }

    public void write(int n, int tag) {
        write((long) n, tag);
    }

    public void write(long n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            raw(n, 2);
        } else if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            raw(n, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            raw(n, 8);
        }
    }

    public void write(float n, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        raw(Float.floatToIntBits(n), 4);
    }

    public void write(double n, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        raw(Double.doubleToLongBits(n), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        if (bytes.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            raw(bytes.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            out.write(bytes.length);
        }
        out.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int tag) {
        writeHead(JceStruct.SIMPLE_LIST, tag);
        writeHead(JceStruct.BYTE, 0);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    public <K, V> void write(Map<K, V> m, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(m == null ? 0 : m.size(), 0);
        if (m != null) {
            for (Map.Entry<K, V> e : m.entrySet()) {
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> c, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(c == null ? 0 : c.size(), 0);
        if (c != null) {
            for (T item : c) {
                write(item, 0);
            }
        }
    }

    public <T> void write(T[] array, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(array.length, 0);
        for (T item : array) {
            write(item, 0);
        }
    }

    public void write(int[] array, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(array.length, 0);
        for (int item : array) {
            write(item, 0);
        }
    }

    public void write(long[] array, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(array.length, 0);
        for (long item : array) {
            write(item, 0);
        }
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    @SuppressWarnings("unchecked")
    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short || o instanceof Integer || o instanceof Long) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Map) {
            write((Map<Object, Object>) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<Object>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof int[]) {
            write((int[]) o, tag);
        } else if (o instanceof long[]) {
            write((long[]) o, tag);
        } else if (o instanceof Object[]) {
            write((Object[]) o, tag);
        } else {
            // Arrays of other primitives, such as short[], float[] or double[], reach this throw
            // in the stub, whereas the real stream writes them as lists.
            throw new JceEncodeException("can not write type: " + (o == null ? "null" : o.getClass()));
        }
    }
}

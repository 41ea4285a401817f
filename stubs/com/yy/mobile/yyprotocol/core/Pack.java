// Stand-in for the YY protocol's writer (com.yy.mobile.yyprotocol.core.Pack): little-endian
// numbers, and strings as a 16-bit length followed by UTF-8 bytes.
package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Pack le(long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xff);
        }
        return this;
    }

    public Pack push(Uint32 v) {
        return le(v.longValue(), 4);
    }

    public Pack push(Int64 v) {
        return le(v.longValue(), 8);
    }

    public Pack push(Uint64 v) {
        return le(v.longValue(), 8);
    }

    public Pack push(boolean v) {
        return le(v ? 1 : 0, 1);
    }

    public Pack push(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        le(b.length, 2);
        out.write(b, 0, b.length);
        return this;
    }

    public Pack push(Marshallable m) {
        m.marshall(this);
        return this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}

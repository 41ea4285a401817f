// Stand-in for the YY protocol's reader (com.yy.mobile.yyprotocol.core.Unpack): reads what Pack writes.
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Unpack {
    private final ByteBuffer buf;

    public Unpack(byte[] data) {
        buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 popUint32() {
        return new Uint32(buf.getInt());
    }

    public int popInt() {
        return buf.getInt();
    }

    public Int64 popInt64() {
        return new Int64(buf.getLong());
    }

    public Uint64 popUint64() {
        return new Uint64(buf.getLong());
    }

    public boolean popBoolean() {
        return buf.get() != 0;
    }

    public String popString() {
        int len = buf.getShort() & 0xffff;
        byte[] b = new byte[len];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** A byte block with a 32-bit length. */
    public byte[] popBytes32() {
        byte[] b = new byte[buf.getInt()];
        buf.get(b);
        return b;
    }
}

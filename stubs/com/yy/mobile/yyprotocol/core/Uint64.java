// Stand-in for the YY protocol's Uint64 value (com.yy.mobile.yyprotocol.core.Uint64): a wire number with
// value equality, so it can key maps.
package com.yy.mobile.yyprotocol.core;

import java.io.Serializable;

public class Uint64 implements Serializable {
    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

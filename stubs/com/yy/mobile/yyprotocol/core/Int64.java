// Stand-in for the YY protocol's Int64 value (com.yy.mobile.yyprotocol.core.Int64): a wire number with
// value equality, so it can key maps.
package com.yy.mobile.yyprotocol.core;

import java.io.Serializable;

public class Int64 implements Serializable {
    private final long value;

    public Int64(long value) {
        this.value = value;
    }


    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64 && ((Int64) o).value == value;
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

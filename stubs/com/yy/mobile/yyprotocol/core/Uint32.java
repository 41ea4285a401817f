// Stand-in for the YY protocol's Uint32 value (com.yy.mobile.yyprotocol.core.Uint32): a wire number with
// value equality, so it can key maps.
package com.yy.mobile.yyprotocol.core;

import java.io.Serializable;

public class Uint32 implements Serializable {
    private final int value;

    public Uint32(int value) {
        this.value = value;
    }

    /** The low 32 bits of the number, as the wire keeps them. */
    public Uint32(long value) {
        this.value = (int) value;
    }

    /** A decimal text, read as unsigned 32 bits ("4294967295" is -1 as an int). */
    public Uint32(String value) {
        this.value = (int) Long.parseLong(value.trim());
    }


    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

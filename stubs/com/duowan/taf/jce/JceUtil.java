// Stand-in for the TAF JCE runtime (com.duowan.taf.jce): field equality and hashing for the generated structs.
package com.duowan.taf.jce;

import java.util.Arrays;

public final class JceUtil {
    private static final int PRIME = 37;

    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) { return a == b; }

    public static boolean equals(byte a, byte b) { return a == b; }

    public static boolean equals(char a, char b) { return a == b; }

    public static boolean equals(short a, short b) { return a == b; }

    public static boolean equals(int a, int b) { return a == b; }

    public static boolean equals(long a, long b) { return a == b; }

    public static boolean equals(float a, float b) { return Float.compare(a, b) == 0; }

    public static boolean equals(double a, double b) { return Double.compare(a, b) == 0; }

    public static boolean equals(Object a, Object b) {
        if (a instanceof Object[] && b instanceof Object[]) return Arrays.deepEquals((Object[]) a, (Object[]) b);
        if (a instanceof byte[] && b instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        if (a instanceof int[] && b instanceof int[]) return Arrays.equals((int[]) a, (int[]) b);
        if (a instanceof long[] && b instanceof long[]) return Arrays.equals((long[]) a, (long[]) b);
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(boolean b) { return PRIME * 17 + (b ? 0 : 1); }

    public static int hashCode(byte b) { return PRIME * 17 + b; }

    public static int hashCode(char c) { return PRIME * 17 + c; }

    public static int hashCode(short s) { return PRIME * 17 + s; }

    public static int hashCode(int i) { return PRIME * 17 + i; }

    public static int hashCode(long l) { return PRIME * 17 + (int) (l ^ (l >>> 32)); }

    public static int hashCode(float f) { return PRIME * 17 + Float.floatToIntBits(f); }

    public static int hashCode(double d) { return hashCode(Double.doubleToLongBits(d)); }

    public static int hashCode(Object o) {
        if (o == null) return PRIME * 17;
        if (o instanceof Object[]) return PRIME * 17 + Arrays.deepHashCode((Object[]) o);
        if (o instanceof byte[]) return PRIME * 17 + Arrays.hashCode((byte[]) o);
        if (o instanceof int[]) return PRIME * 17 + Arrays.hashCode((int[]) o);
        if (o instanceof long[]) return PRIME * 17 + Arrays.hashCode((long[]) o);
        return PRIME * 17 + o.hashCode();
    }
}

/*
 * Enum-style set of six ad styles, each pairing an int value with its constant name. The private
 * constructor registers each instance in a shared table, and the two convert lookups scan that
 * table so an int or a name taken from ad data maps back to an instance.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatStyle {
    /**
     * Must stay declared before the constants, because static fields initialise in source order
     * and the constructors would otherwise write into a null array.
     */
    private static EAdPlatStyle[] __values = new EAdPlatStyle[6];
    public static final EAdPlatStyle EADSTYLE_NATIVE = new EAdPlatStyle(0, 1, "EADSTYLE_NATIVE");
    public static final int _EADSTYLE_NATIVE = 1;
    public static final EAdPlatStyle EADSTYLE_BANNER = new EAdPlatStyle(1, 2, "EADSTYLE_BANNER");
    public static final int _EADSTYLE_BANNER = 2;
    public static final EAdPlatStyle EADSTYLE_LAUNCH = new EAdPlatStyle(2, 3, "EADSTYLE_LAUNCH");
    public static final int _EADSTYLE_LAUNCH = 3;
    public static final EAdPlatStyle EADSTYLE_INTERSTITIAL = new EAdPlatStyle(3, 4, "EADSTYLE_INTERSTITIAL");
    public static final int _EADSTYLE_INTERSTITIAL = 4;
    public static final EAdPlatStyle EADSTYLE_NATIVE_BANNER = new EAdPlatStyle(4, 5, "EADSTYLE_NATIVE_BANNER");
    public static final int _EADSTYLE_NATIVE_BANNER = 5;
    public static final EAdPlatStyle EADSTYLE_V_INCENTIVE = new EAdPlatStyle(5, 6, "EADSTYLE_V_INCENTIVE");
    public static final int _EADSTYLE_V_INCENTIVE = 6;
    private String __s = new String();
    private int __i;

    private EAdPlatStyle(int index, int value, String s) {
        this.__s = s;
        this.__i = value;
        __values[index] = this;
    }

    /**
     * Linear scan by value: convert(3) returns EADSTYLE_LAUNCH, and an unknown value such as 0
     * returns null.
     */
    public static EAdPlatStyle convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if ((__values[i]).value() == value) {
                return __values[i];
            }
        }

        return null;
    }

    public static EAdPlatStyle convert(String s) {
        for (int i = 0; i < __values.length; i++) {
            if (__values[i].toString().equals(s)) {
                return __values[i];
            }
        }

        return null;
    }

    public int value() {
        return this.__i;
    }

    @Override
    public String toString() {
        return this.__s;
    }
}

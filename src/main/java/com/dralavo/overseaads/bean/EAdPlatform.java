/*
 * Enum-style pair of ad platforms with values 1 and 2, looked up from an int or a name through a
 * table the constructor fills.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatform {
    /**
     * Holds exactly two slots, indexed by the first constructor argument; it must precede the
     * constants for static initialisation to work.
     */
    private static EAdPlatform[] __values = new EAdPlatform[2];
    public static final EAdPlatform EADPLAT_FACEBOOK = new EAdPlatform(0, 1, "EADPLAT_FACEBOOK");
    public static final int _EADPLAT_FACEBOOK = 1;
    public static final EAdPlatform EADPLAT_GOOGLE = new EAdPlatform(1, 2, "EADPLAT_GOOGLE");
    public static final int _EADPLAT_GOOGLE = 2;
    private String __s = new String();
    private int __i;

    private EAdPlatform(int index, int value, String s) {
        this.__s = s;
        this.__i = value;
        __values[index] = this;
    }

    /**
     * Returns null for any value other than 1 or 2.
     */
    public static EAdPlatform convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if ((__values[i]).value() == value) {
                return __values[i];
            }
        }

        return null;
    }

    public static EAdPlatform convert(String s) {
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

/*
 * Enum-style set of four ad placements with int values 1 to 4; each instance records itself in a
 * table by index, so convert can map an int or a constant name back to it.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatType {
    /**
     * Sized to the constant count and declared first so it exists when the constants below are
     * built; adding a constant means raising the size.
     */
    private static EAdPlatType[] __values = new EAdPlatType[4];
    public static final EAdPlatType EADTYPE_FEED_DETAIL = new EAdPlatType(0, 1, "EADTYPE_FEED_DETAIL");
    public static final int _EADTYPE_FEED_DETAIL = 1;
    public static final EAdPlatType EADTYPE_FEEDS = new EAdPlatType(1, 2, "EADTYPE_FEEDS");
    public static final int _EADTYPE_FEEDS = 2;
    public static final EAdPlatType EADTYPE_LAUNCH = new EAdPlatType(2, 3, "EADTYPE_LAUNCH");
    public static final int _EADTYPE_LAUNCH = 3;
    public static final EAdPlatType EADTYPE_SET_WALLPAPER = new EAdPlatType(3, 4, "EADTYPE_SET_WALLPAPER");
    public static final int _EADTYPE_SET_WALLPAPER = 4;
    private String __s = new String();
    private int __i;

    private EAdPlatType(int index, int value, String s) {
        this.__s = s;
        this.__i = value;
        __values[index] = this;
    }

    public static EAdPlatType convert(int value) {
        for (int i = 0; i < __values.length; i++) {
            if ((__values[i]).value() == value) {
                return __values[i];
            }
        }

        return null;
    }

    /**
     * Matches the exact constant name, e.g. "EADTYPE_FEEDS"; any other string, including null,
     * returns null.
     */
    public static EAdPlatType convert(String s) {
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

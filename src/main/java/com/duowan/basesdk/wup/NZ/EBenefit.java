/*
 * Enum-like wrapper that maps the code 1 to the constant EB_MATERIAL. Lookups by code or by name
 * return null when nothing matches.
 */
package com.duowan.basesdk.wup.NZ;

public final class EBenefit {

    /**
     * Sized for exactly one constant and declared before EB_MATERIAL, because the constructor
     * writes into it while static fields initialize. Each constructor index must stay below this
     * length.
     */
    private static EBenefit[] values = new EBenefit[1];
    private String name = new String();
    private int value;

    private EBenefit(int index, int value, String name) {
        this.name = name;
        this.value = value;
        values[index] = this;
    }

    public static EBenefit convert(int value) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i].value() == value) {
                return values[i];
            }
        }

        return null;
    }

    public static EBenefit convert(String name) {
        for (int i = 0; i < values.length; ++i) {
            if (values[i].toString().equals(name)) {
                return values[i];
            }
        }

        return null;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return name;
    }

    public final static int _EB_MATERIAL = 1;
    public final static EBenefit EB_MATERIAL = new EBenefit(0, _EB_MATERIAL, "EB_MATERIAL");

}

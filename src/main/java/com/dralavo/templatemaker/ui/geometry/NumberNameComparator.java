package com.dralavo.templatemaker.ui.geometry;

import java.util.Comparator;

/**
 * 按数字排序
 */
final class NumberNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByNumber((String)o1, (String)o2);
    }

    public int compareByNumber(String s1, String s2) {
        // The name runs from after the last "/" to the first ".". For "dir/12.png" that gives
        // "12". A path with no "." throws StringIndexOutOfBoundsException.
        String n1 = s1.substring(s1.lastIndexOf("/") + 1, s1.indexOf("."));
        String n2 = s2.substring(s2.lastIndexOf("/") + 1, s2.indexOf("."));

        // A non-numeric name throws NumberFormatException.
        int num1 = Integer.parseInt(n1);
        int num2 = Integer.parseInt(n2);
        // Returns 1 only when the first number is larger, otherwise -1.
        if (num1 > num2) {
            return 1;
        } else {
            return -1;
        }
    }
}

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
        // The name runs from after the last "/" to the first "." after it. For "dir/12.png" that gives
        // "12". A path with no "." throws StringIndexOutOfBoundsException.
        String n1 = s1.substring(s1.lastIndexOf("/") + 1, s1.indexOf(".", s1.lastIndexOf("/") + 1));
        String n2 = s2.substring(s2.lastIndexOf("/") + 1, s2.indexOf(".", s2.lastIndexOf("/") + 1));

        // A non-numeric name throws NumberFormatException.
        int num1 = Integer.parseInt(n1);
        int num2 = Integer.parseInt(n2);
        // Returns 1 when the first number is larger, -1 when smaller, otherwise 0.
        if (num1 > num2) {
            return 1;
        } else if (num1 == num2) {
            return 0;
        } else {
            return -1;
        }
    }
}

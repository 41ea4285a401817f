/*
 * Orders file paths by the integer value of their base name, so "dir/3.jpg" sorts before
 * "dir/12.jpg", unlike plain string order.
 */
package com.bi.minivideo.utils;

import java.util.Comparator;

/**
 * Comparator to sort a list
 */
final class NumericNameComparator implements Comparator  {
    @Override
    public int compare(Object o1, Object o2) {
        String str1 = (String)o1;
        String str2 = (String)o2;
        return this.compareNumericNames(str1, str2);
    }

    public int compareNumericNames(String str1,String str2)
    {
        // The name runs from just after the last slash to the first dot after it, so
        // "a/12.part.jpg" gives 12; a name with no dot, or with non-digits such as "a/x1.jpg",
        // throws instead of comparing.
        String str1Name = str1.substring(str1.lastIndexOf("/")+1,str1.indexOf(".", str1.lastIndexOf("/")+1));
        String str2Name = str2.substring(str2.lastIndexOf("/")+1,str2.indexOf(".", str2.lastIndexOf("/")+1));
        // Equal numbers return 0.
        return Integer.compare(Integer.parseInt(str1Name), Integer.parseInt(str2Name));
    }
}

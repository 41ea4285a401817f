package com.bi.musicstore.music.util;

import java.util.Comparator;

final class NumericNameComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        return compareNumericNames((String) object1, (String) object2);
    }

    /**
     * Compares two paths by the number in their file names (between the last "/" and the first "." after it).
     */
    public int compareNumericNames(String s1, String s2) {
        // The name must have a "." after the last "/", and the text between must parse as an int,
        // or this throws.
        String file1 = s1.substring(s1.lastIndexOf("/") + 1, s1.indexOf(".", s1.lastIndexOf("/") + 1));
        String file2 = s2.substring(s2.lastIndexOf("/") + 1, s2.indexOf(".", s2.lastIndexOf("/") + 1));
        return Integer.compare(Integer.parseInt(file1), Integer.parseInt(file2));
    }
}

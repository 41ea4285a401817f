/*
 * Parses dotted numeric version strings and orders, compares and hashes them part by part,
 * treating missing trailing parts as zero.
 */
package com.yy.bi.videoeditor.util;

public class Version implements Comparable {

    @Override
    public int compareTo(Object o) {
        return compareVersion((Version) o);
    }

    private String versionString;

    public Version(String versionString) {

        if (versionString == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // A "-SNAPSHOT" suffix is dropped before validation, so "1.2-SNAPSHOT" becomes "1.2";
        // forms such as "v1" or "1..2" then fail the pattern.
        if (versionString.contains("-SNAPSHOT")) {
            versionString = versionString.replace("-SNAPSHOT", "");
        }
        if (!versionString.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }

        this.versionString = versionString;
    }

    public final String getVersionString() {
        return versionString;
    }

    /**
     * Numeric per part and padded with zeros: "1.10" beats "1.9" and "1.2" equals "1.2.0"; null
     * ranks lower. A part above Integer.MAX_VALUE passes the constructor but makes this and
     * hashCode throw NumberFormatException.
     */
    public int compareVersion(Version another) {
        if (another == null) return 1;

        String[] thisParts = this.getVersionString().split("\\.");
        String[] thatParts = another.getVersionString().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);

        for (int i = 0; i < length; i++) {
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if (thisPart < thatPart)
                return -1;
            if (thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null) return false;
        // Exact class match, so a subclass instance never equals a plain Version.
        if (this.getClass() != that.getClass()) return false;
        return this.compareVersion((Version) that) == 0;
    }

    /**
     * For "1.2.0" the parts hashed are 1 and 2: 31*1+1 is 32, then 31*32+2 is 994.
     */
    @Override
    public int hashCode() {
        // Trailing zero parts are left out, so versions that compare equal hash alike.
        String[] parts = this.getVersionString().split("\\.");
        int end = parts.length;
        while (end > 0 && Integer.parseInt(parts[end - 1]) == 0) {
            end--;
        }
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + Integer.parseInt(parts[i]);
        }
        return hash;
    }

}

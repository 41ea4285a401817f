/*
 * Holds a dotted numeric version string and orders versions part by part as integers. The
 * constructor strips "-SNAPSHOT" and rejects anything else that is not digits separated by dots.
 * Missing trailing parts count as zero, so "1.2" and "1.2.0" compare, equal and hash alike.
 */
package com.dralavo.templatemaker.utils;

public class Version implements Comparable {

    private String version;

    public final String getVersion() {
        return this.version;
    }


    /**
     * Null or malformed input throws IllegalArgumentException; e.g. "1.2-SNAPSHOT" becomes "1.2",
     * while "1.2a" is rejected.
     */
    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        if(version.contains("-SNAPSHOT")) {
            version =version.replace("-SNAPSHOT", "");
        }
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public int compareTo(Object that) {
        return this.compareVersion((Version)that);
    }

    /**
     * A null argument sorts below this version; e.g. "1.10" against "1.9" returns 1 because 10
     * exceeds 9 numerically.
     */
    public int compareVersion(Version o) {
        if(o == null)
            return 1;
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = o.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);

        int thisPart ,thatPart = 0;
        for(int i = 0; i < length; i++) {
            thisPart = i < thisParts.length?
                    Integer.parseInt(thisParts[i]): 0;
            thatPart = i < thatParts.length?
                    Integer.parseInt(thatParts[i]): 0;
            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if(this == that)
            return true;
        if(that == null)
            return false;
        if(this.getClass() != that.getClass())
            return false;
        return this.compareVersion((Version)that) == 0;
    }

    /**
     * Drops trailing zero parts and leading zeros in each part so the hash agrees with equals;
     * e.g. "01.2.0" and "1.2" both hash the parts "1" and "2".
     */
    @Override
    public int hashCode() {
        String[] parts = this.getVersion().split("\\.");
        int end = parts.length;
        while(end > 0 && parts[end - 1].matches("0+"))
            end--;
        int hash = 1;
        for(int i = 0; i < end; i++)
            hash = 31 * hash + parts[i].replaceFirst("^0+", "").hashCode();
        return hash;
    }


}

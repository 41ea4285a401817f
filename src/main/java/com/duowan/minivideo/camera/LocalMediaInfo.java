/*
 * Serializable record of one local media file: its path, thumbnail, time and a selection flag.
 * Equality, hashing and ordering are all built from path and time, so the selection state never
 * changes identity.
 */
package com.duowan.minivideo.camera;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.io.Serializable;

@DontProguardClass
public class LocalMediaInfo implements Serializable, Comparable<LocalMediaInfo> {

    public String path;
    public String thumb;
    public long time;
    public boolean select;

    @Override
    public String toString() {
        return "LocalMediaInfo{" +
                "path='" + path + "'"+
                "thumb='" + thumb + '\'' +
                ", time=" + time +
                ", select=" + select +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalMediaInfo that = (LocalMediaInfo) o;

        // Only time and path are compared. Two entries for the same path and time are equal even
        // if their thumb or select values differ.
        return time == that.time && (path != null ? path.equals(that.path) : that.path == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects share a hash. The long
        // time is folded into an int by xoring its upper 32 bits onto its lower ones.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public int compareTo(LocalMediaInfo another) {
        // An empty path or a null argument is treated as equal rather than ordered.
        if (StringUtils.isEmpty(path) || another == null) {
            return 0;
        }
        return this.path.compareTo(another.path);
    }


}

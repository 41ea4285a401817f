/*
 * Model for one locally picked video, holding its path, thumbnail, time and selection flag.
 */
package com.bi.minivideo.camera;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.io.Serializable;

/*
 * <p>
 *     本地选取视频文件的model类。
 * </p>
 */
@DontProguardClass
public class LocalMediaInfo implements Serializable,Comparable<LocalMediaInfo> {
    public String path;
    public String thumb;
    public long time;
    public boolean select;

    @Override
    public String toString() {
        return "LocalMediaInfo{" +
                "path='" + path + "'" +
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

        // Equality checks only time and path and ignores thumb and select, so toggling selection
        // keeps an entry equal to its copy.
        if (time != that.time) return false;
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, matching the
        // fields that equals compares.
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public int compareTo(LocalMediaInfo o) {
        // An empty own path or a null argument returns 0, so the pair counts as unordered.
        // Otherwise entries sort by path string, which throws if only the other entry's path is
        // null.
        if(StringUtils.isEmpty(path)|| o==null){
            return 0;
        }else {
            return path.compareTo(o.path);
        }
    }
}

/*
 * Jce record of one long and two strings carried under tags 0 to 2; writeTo and readFrom must use
 * matching tags, and equals, hashCode and display cover the same three fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 视频浏览基本信息
 */
public class VideoBrowseInfo extends JceStruct implements Cloneable {
    public VideoBrowseInfo() {
    }

    public VideoBrowseInfo(long lMomId, String sMaterialId, String sMaterialType) {
        super();
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoBrowseInfo t = (VideoBrowseInfo) o;
        // Fields compared one by one with JceUtil.equals, matching the fields hashCode mixes, so
        // equal objects hash alike.
        return (JceUtil.equals(lMomId, t.lMomId) &&
                JceUtil.equals(sMaterialId, t.sMaterialId) &&
                JceUtil.equals(sMaterialType, t.sMaterialType));
    }

    public int hashCode() {
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(lMomId);
        a[1] = JceUtil.hashCode(sMaterialId);
        a[2] = JceUtil.hashCode(sMaterialType);
        // Arrays.hashCode folds the three hashes as ((31 + a0) * 31 + a1) * 31 + a2.
        return Arrays.hashCode(a);
    }

    public Object clone() {
        Object o = null;
        try {
            // Returns null rather than throwing if the superclass refuses the copy.
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // lMomId is a primitive, so tag 0 is written every time; the strings are skipped only when
        // null, and their empty defaults are still written.
        _os.write(lMomId, 0);
        if (null != sMaterialId) {
            _os.write(sMaterialId, 1);
        }
        if (null != sMaterialType) {
            _os.write(sMaterialType, 2);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The false flag makes every tag optional; for tag 0 the current lMomId is passed as the
        // default.
        lMomId = _is.read(lMomId, 0, false);
        sMaterialId = _is.readString(1, false);
        sMaterialType = _is.readString(2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMomId, "lMomId");
        _ds.display(sMaterialId, "sMaterialId");
        _ds.display(sMaterialType, "sMaterialType");
    }

    public long lMomId = 0L;
    public String sMaterialId = "";
    public String sMaterialType = "";

    public String className() {
        return "VF.VideoBrowseInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VideoBrowseInfo";
    }
}

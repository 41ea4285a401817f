/*
 * Jce request carrying a UserId plus two strings, sType and sContent, under tags 0 to 2; every
 * field is optional on both write and read, and equals, hashCode and display cover the same three.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 事件上报
 */
public class ReportEventReq extends JceStruct implements Cloneable {
    public ReportEventReq() {
    }

    public ReportEventReq(UserId tId, String sType, String sContent) {
        super();
        this.tId = tId;
        this.sType = sType;
        this.sContent = sContent;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportEventReq t = (ReportEventReq) o;
        // Compares field by field through JceUtil, matching the fields hashCode combines, so equal
        // requests hash alike.
        return (JceUtil.equals(tId, t.tId) &&
                JceUtil.equals(sType, t.sType) &&
                JceUtil.equals(sContent, t.sContent));
    }

    public int hashCode() {
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(sType);
        a[2] = JceUtil.hashCode(sContent);
        return Arrays.hashCode(a);
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }

    /**
     * Each field is written only when non-null; tId starts null, so a default request omits tag 0
     * but writes the two empty strings.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        if (null != sType) {
            _os.write(sType, 1);
        }
        if (null != sContent) {
            _os.write(sContent, 2);
        }
    }

    /**
     * Static, shared by every instance, and built lazily by the first readFrom; passed to the
     * stream as the template for decoding tag 0 and cast back to UserId.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // Optional reads: a missing tag does not fail decoding.
        sType = _is.readString(1, false);
        sContent = _is.readString(2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sType, "sType");
        _ds.display(sContent, "sContent");
    }

    public String className() {
        return "ZCOMM.ReportEventReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.ReportEventReq";
    }

    public UserId tId = null;
    public String sType = "";
    public String sContent = "";
}

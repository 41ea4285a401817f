/*
 * Five-field struct: two ints at tags 0 and 1, then three strings at tags 2 to 4. writeTo always
 * writes the ints and writes each string only when it is non-null. readFrom reads the ints with
 * their current values as fallbacks and the strings with readString, both by the same tag numbers.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PopMsgBase extends JceStruct implements Cloneable {
    /**
     * Both ints start at zero, so a default instance writes zeros for tags 0 and 1.
     */
    public int iShadowId = 0;
    public int iShowTimes = 0;
    public String sCoverUrl = "";
    public String sAppUrl = "";
    public String sMsg = "";

    public PopMsgBase() {
    }

    /**
     * Stores the values as given; any null string is later skipped by writeTo rather than written.
     */
    public PopMsgBase(int iShadowId, int iShowTimes, String sCoverUrl, String sAppUrl, String sMsg) {
        this.iShadowId = iShadowId;
        this.iShowTimes = iShowTimes;
        this.sCoverUrl = sCoverUrl;
        this.sAppUrl = sAppUrl;
        this.sMsg = sMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PopMsgBase other = (PopMsgBase) o;

        // Equality needs all five fields to match, and the getClass check above rules out
        // subclasses.
        return (JceUtil.equals(iShadowId, other.iShadowId))
                && (JceUtil.equals(iShowTimes, other.iShowTimes))
                && (JceUtil.equals(sCoverUrl, other.sCoverUrl))
                && (JceUtil.equals(sAppUrl, other.sAppUrl))
                && (JceUtil.equals(sMsg, other.sMsg));
    }

    @Override
    public int hashCode() {
        // Combines the five per-field hashes in field order, using the same fields that equals
        // compares.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iShadowId),
                JceUtil.hashCode(iShowTimes),
                JceUtil.hashCode(sCoverUrl),
                JceUtil.hashCode(sAppUrl),
                JceUtil.hashCode(sMsg)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The ints are written without a condition because primitives cannot be null.
        _os.write(iShadowId, 0);
        _os.write(iShowTimes, 1);
        // Each string tag is written only for a non-null value, so nulls simply leave gaps in tags
        // 2 to 4.
        if (null != sCoverUrl) {
            _os.write(sCoverUrl, 2);
        }
        if (null != sAppUrl) {
            _os.write(sAppUrl, 3);
        }
        if (null != sMsg) {
            _os.write(sMsg, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 0 or 1 leaves the int unchanged, because the current value is passed as
        // the fallback.
        this.iShadowId = _is.read(iShadowId, 0, false);
        this.iShowTimes = _is.read(iShowTimes, 1, false);
        this.sCoverUrl = _is.readString(2, false);
        this.sAppUrl = _is.readString(3, false);
        this.sMsg = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Appends all five fields with their labels to the builder at the given indent level, in
        // tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iShadowId, "iShadowId");
        _ds.display(iShowTimes, "iShowTimes");
        _ds.display(sCoverUrl, "sCoverUrl");
        _ds.display(sAppUrl, "sAppUrl");
        _ds.display(sMsg, "sMsg");
    }

    public String className() {
        return "VF.PopMsgBase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgBase";
    }
}

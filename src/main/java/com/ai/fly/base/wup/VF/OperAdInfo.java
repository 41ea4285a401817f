/*
 * Holds three strings at tags 0, 1 and 2 as a JCE struct. writeTo writes each string only when it
 * is non-null, and readFrom reads each tag back with readString. equals, hashCode and display
 * cover the same three fields in tag order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperAdInfo extends JceStruct implements Cloneable {
    /**
     * All three strings start empty rather than null, so a default instance writes every tag.
     */
    public String sTitle = "";
    public String sCoverUrl = "";
    public String sJumpUrl = "";

    public OperAdInfo() {
    }

    /**
     * Passing null for any argument makes writeTo skip that argument's tag.
     */
    public OperAdInfo(String sTitle, String sCoverUrl, String sJumpUrl) {
        this.sTitle = sTitle;
        this.sCoverUrl = sCoverUrl;
        this.sJumpUrl = sJumpUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OperAdInfo other = (OperAdInfo) o;

        // Equal only when the three strings match in turn.
        return (JceUtil.equals(sTitle, other.sTitle))
                && (JceUtil.equals(sCoverUrl, other.sCoverUrl))
                && (JceUtil.equals(sJumpUrl, other.sJumpUrl));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sTitle),
                JceUtil.hashCode(sCoverUrl),
                JceUtil.hashCode(sJumpUrl)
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
        // The null checks mean a partially filled instance writes only the tags it has, for
        // example just tags 0 and 2 when sCoverUrl is null.
        if (null != sTitle) {
            _os.write(sTitle, 0);
        }
        if (null != sCoverUrl) {
            _os.write(sCoverUrl, 1);
        }
        if (null != sJumpUrl) {
            _os.write(sJumpUrl, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each tag is read with false as the required flag, so the tags are not required to be
        // present in the stream.
        this.sTitle = _is.readString(0, false);
        this.sCoverUrl = _is.readString(1, false);
        this.sJumpUrl = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sTitle, "sTitle");
        _ds.display(sCoverUrl, "sCoverUrl");
        _ds.display(sJumpUrl, "sJumpUrl");
    }

    public String className() {
        return "VF.OperAdInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.OperAdInfo";
    }
}

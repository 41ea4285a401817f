/*
 * Holds a moment author's icon url in the JCE wire format. The single string goes under tag 0 in
 * writeTo and comes back from the same tag in readFrom. It is omitted when null, and the read does
 * not require it.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * The author of a moment, as the preview shows it.
 */
public class MomUserInfo extends JceStruct implements Cloneable {
    public String sIcon = "";

    public MomUserInfo() {
    }

    public MomUserInfo(String sIcon) {
        this.sIcon = sIcon;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomUserInfo t = (MomUserInfo) o;
        // Two instances are equal exactly when their sIcon strings match.
        return JceUtil.equals(sIcon, t.sIcon);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sIcon)});
    }

    /**
     * Object.clone copies the one string reference. Strings cannot change, so sharing it is
     * harmless.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.MomUserInfo";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomUserInfo";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != sIcon) {
            _os.write(sIcon, 0);
        }
    }


    /**
     * A stream with no tag 0 still decodes, because the read is not required.
     */
    public void readFrom(JceInputStream _is) {
        sIcon = _is.readString(0, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sIcon, "sIcon");
    }
}

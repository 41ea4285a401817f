/*
 * A one-field JCE struct that holds the string sGuid at tag 0; writeTo omits it when null, and
 * readFrom reads it as optional.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class IsNewUserReq extends JceStruct implements Cloneable {
    public String sGuid = "";

    public IsNewUserReq() {
    }

    public IsNewUserReq(String sGuid) {
        this.sGuid = sGuid;
    }

    /**
     * Equal only to another object of exactly this class whose sGuid matches under JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            if (!JceUtil.equals(this.sGuid, ((IsNewUserReq) o).sGuid)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A one-element Arrays.hashCode gives 31 plus JceUtil's hash of sGuid.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sGuid)});
    }

    /**
     * Shallow copy sharing the sGuid reference; null if super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        String sGuid = this.sGuid;
        if (sGuid != null) {
            _os.write(sGuid, 0);
        }
    }

    /**
     * Not required, so input lacking tag 0 still reads without error.
     */
    public void readFrom(JceInputStream _is) {
        this.sGuid = _is.readString(0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sGuid, "sGuid");
    }

    public String className() {
        return "VF.IsNewUserReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.IsNewUserReq";
    }
}

/*
 * Two int values, iTag at tag 0 and iCreateTime at tag 1, form this JCE struct. Both are always
 * written and read back as optional, and equals, hashCode and display use the same two fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class IsNewUserRsp extends JceStruct implements Cloneable {
    public int iTag = 0;
    public int iCreateTime = 0;

    public IsNewUserRsp() {
    }

    public IsNewUserRsp(int iTag, int iCreateTime) {
        this.iTag = iTag;
        this.iCreateTime = iCreateTime;
    }

    /**
     * Equal only to an object of exactly this class with matching iTag and iCreateTime.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            IsNewUserRsp other = (IsNewUserRsp) o;
            if (!JceUtil.equals(this.iTag, other.iTag) || !JceUtil.equals(this.iCreateTime, other.iCreateTime)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * With a as the hash of iTag and b as the hash of iCreateTime, Arrays.hashCode gives
     * 31*(31+a)+b; for example, a=2 and b=5 give 31*33+5 = 1028.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iTag), JceUtil.hashCode(this.iCreateTime)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iTag, 0);
        _os.write(this.iCreateTime, 1);
    }

    /**
     * The current fields are passed as the read values, so a tag missing from the input leaves
     * that field as it was, which is zero on a fresh instance.
     */
    public void readFrom(JceInputStream _is) {
        this.iTag = _is.read(this.iTag, 0, false);
        this.iCreateTime = _is.read(this.iCreateTime, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iTag, "iTag");
        _ds.display(this.iCreateTime, "iCreateTime");
    }

    public String className() {
        return "VF.IsNewUserRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.IsNewUserRsp";
    }
}

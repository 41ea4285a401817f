/*
 * Holds a reply made of a message string at Jce tag 0 and an int iSuccess at tag 1. writeTo and
 * readFrom use matching tags, and equals and hashCode compare and hash both fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseRsp extends JceStruct implements Cloneable {
    /**
     * There are no nested structs or lists here, so no static prototype is needed for decoding.
     */
    public int iSuccess = 0;
    public String sMsg = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VerifyPurchaseRsp other = (VerifyPurchaseRsp) obj;
        if (JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.iSuccess, other.iSuccess)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iSuccess)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // iSuccess is always written, even when 0, while a null sMsg drops tag 0 and leaves a body
        // with tag 1 only.
        _os.write(this.iSuccess, 1);
    }

    public VerifyPurchaseRsp(String sMsg, int iSuccess) {
        this.sMsg = sMsg;
        this.iSuccess = iSuccess;
    }

    public VerifyPurchaseRsp() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return o;
        }
    }

    public String className() {
        return "NZ.VerifyPurchaseRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.VerifyPurchaseRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The existing iSuccess is passed as the default, so a missing tag 1 keeps the field's
        // current value.
        this.iSuccess = _is.read(this.iSuccess, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.iSuccess, "iSuccess");
    }
}

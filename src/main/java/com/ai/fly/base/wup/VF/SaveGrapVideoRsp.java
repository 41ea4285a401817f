/*
 * Response carrying one string, sMsg, which it writes to and reads from JCE tag 0. equals,
 * hashCode and display use only that field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SaveGrapVideoRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public SaveGrapVideoRsp() {
    }

    public SaveGrapVideoRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        // The cast cannot fail here because the class check above has passed.
        return JceUtil.equals(this.sMsg, ((SaveGrapVideoRsp) other).sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        Object obj = null;
        try {
            // If this throws CloneNotSupportedException, clone returns null.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void writeTo(JceOutputStream _os) {
        String msg = this.sMsg;
        // A null sMsg is not written, and the encoded struct is then empty.
        if (msg != null) {
            _os.write(msg, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional. readString takes no fallback, so the empty-string default is not
        // passed in.
        this.sMsg = _is.readString(0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SaveGrapVideoRsp";
    }

    public String className() {
        return "VF.SaveGrapVideoRsp";
    }
}

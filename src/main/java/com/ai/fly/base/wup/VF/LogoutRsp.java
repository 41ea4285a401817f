/*
 * The reply to a logout: one message string under tag 0, written by writeTo and read back by
 * readFrom. A null message is omitted from the stream, and readFrom does not require the tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoutRsp extends JceStruct implements Cloneable {
    /**
     * Starts as an empty string. readFrom overwrites it with what it reads at tag 0.
     */
    public String sMsg = "";

    public LogoutRsp() {
    }

    public LogoutRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two replies are equal when their messages match under JceUtil.equals.
        return JceUtil.equals(sMsg, ((LogoutRsp) o).sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.LogoutRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LogoutRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
    }


    public void readFrom(JceInputStream _is) {
        // Reading is not required, so a reply with no tag 0 decodes without an error.
        sMsg = _is.readString(0, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sMsg, "sMsg");
    }
}

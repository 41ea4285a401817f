/*
 * Puts a logout request into the JCE wire format and reads it back. It carries only the user id,
 * under tag 0. Because writeTo skips a null tId, a request with no id writes an empty struct, and
 * readFrom of such a stream finds no tag 0.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoutReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public LogoutReq() {
    }

    public LogoutReq(UserId tId) {
        this.tId = tId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LogoutReq t = (LogoutReq) o;
        // Equality rests on tId alone, compared as a nested struct by JceUtil.
        return JceUtil.equals(tId, t.tId);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId)});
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
        return "VF.LogoutReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LogoutReq";
    }

    /**
     * Without a tId nothing at all is written.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    /**
     * Shared prototype, created on the first decode, that names UserId as the type to read under
     * tag 0.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
    }
}

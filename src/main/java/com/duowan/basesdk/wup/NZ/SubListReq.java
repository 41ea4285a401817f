/*
 * Wraps a single UserId as a request, sent as Jce tag 0. readFrom reads that tag back into tId
 * using a shared UserId prototype, and equals and hashCode depend on tId alone.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SubListReq extends JceStruct implements Cloneable {
    static UserId cacheTId;
    public UserId tId = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SubListReq other = (SubListReq) obj;
        if (JceUtil.equals(this.tId, other.tId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // With tId null nothing at all is written, so the encoded struct body is empty.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
    }

    public SubListReq(UserId tId) {
        this.tId = tId;
    }

    public SubListReq() {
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
        return "NZ.SubListReq";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.SubListReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The prototype is made on the first call only; later reads reuse it, so it must not be
        // treated as holding any instance's data.
        if (cacheTId == null) {
            cacheTId = new UserId();
        }
        this.tId = (UserId) _is.read(cacheTId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // With only one field to show, display builds a throwaway displayer inline instead of
        // keeping it in a local.
        new JceDisplayer(_os, _level).display(this.tId, "tId");
    }
}

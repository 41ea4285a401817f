/*
 * A request for one moment's details in the JCE wire format. tId goes under tag 0 and lMomId under
 * tag 1, and readFrom reads them back in that order. lMomId is always sent, while tId is sent only
 * when it is not null.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public long lMomId = 0L;

    public MomentDetailReq() {
    }

    public MomentDetailReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentDetailReq t = (MomentDetailReq) o;
        // Compares the user id struct and lMomId. The same moment asked for by another user counts
        // as a different request.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(lMomId, t.lMomId);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(lMomId)});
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
        return "VF.MomentDetailReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        // A long cannot be null, so lMomId is written every time, even when it is 0.
        _os.write(lMomId, 1);
    }

    /**
     * Shared prototype, made once on the first readFrom, that names UserId as the struct to decode
     * under tag 0.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // The current lMomId is the default, so a missing tag 1 keeps it unchanged.
        lMomId = _is.read(lMomId, 1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(lMomId, "lMomId");
    }
}

/*
 * A request for moments by category in the JCE wire format. It carries tId under tag 0, iCate
 * under tag 1 and lNextId under tag 2, and readFrom reads those tags in the same order. Both
 * numbers are primitives and so are always sent. tId is sent only when it is set.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomListByCateReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iCate = 0;
    public long lNextId = 0L;

    public MomListByCateReq() {
    }

    public MomListByCateReq(UserId tId, int iCate, long lNextId) {
        this.tId = tId;
        this.iCate = iCate;
        this.lNextId = lNextId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomListByCateReq t = (MomListByCateReq) o;
        // Compares the user id struct and both numbers. A request for the same category with
        // another lNextId is unequal.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(iCate, t.iCate)
                && JceUtil.equals(lNextId, t.lNextId);
    }

    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iCate), JceUtil.hashCode(lNextId)});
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
        return "VF.MomListByCateReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomListByCateReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iCate, 1);
        // Both numbers go out every time, 0 included, so the receiving side always finds tags 1
        // and 2.
        _os.write(lNextId, 2);
    }

    /**
     * Shared prototype for tag 0, created on the first readFrom of any MomListByCateReq.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        iCate = _is.read(iCate, 1, false);
        // Each number is read with its current value as the default, so an absent tag leaves 0 on
        // a new object.
        lNextId = _is.read(lNextId, 2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(iCate, "iCate");
        _ds.display(lNextId, "lNextId");
    }
}

/*
 * Request struct that pairs a nested UserId at tag 0 with an int at tag 1. writeTo skips tId when
 * it is null and always writes iSrc. readFrom decodes tag 0 by handing the stream the static
 * cache_tId instance as the expected type.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationAmountReq extends JceStruct implements Cloneable {
    /**
     * Starts as null, so an instance built with the no-argument constructor writes no tag 0 until
     * tId is set.
     */
    public UserId tId = null;
    public int iSrc = 0;

    public NotificationAmountReq() {
    }

    public NotificationAmountReq(UserId tId, int iSrc) {
        this.tId = tId;
        this.iSrc = iSrc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationAmountReq other = (NotificationAmountReq) o;

        return (JceUtil.equals(tId, other.tId))
                && (JceUtil.equals(iSrc, other.iSrc));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iSrc)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iSrc, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // cache_tId is created on the first readFrom and then kept in a static field, so every
        // instance of this class reuses the same UserId object as the type sample for tag 0.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // The current iSrc is passed as the fallback, so a stream without tag 1 leaves it
        // unchanged.
        this.iSrc = _is.read(iSrc, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iSrc, "iSrc");
    }

    static UserId cache_tId;

    public String className() {
        return "VF.NotificationAmountReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationAmountReq";
    }
}

/*
 * Holds iType, lUid, iFrom and iOp in a JCE struct, encoded under tags 0 to 3 in declaration
 * order. It has the same layout as AuditReq, except that tag 1 holds lUid rather than lMomId.
 * readFrom must use the same tags as writeTo, and equals, hashCode and display each cover all four
 * fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VF.AuditUserInfoReq.
 */
public class AuditUserInfoReq extends JceStruct implements Cloneable {
    public int iType = 0;
    /**
     * Long field. It is written and read with the long overloads of the JCE stream, so readFrom
     * applies no cast to it.
     */
    public long lUid = 0L;
    public int iFrom = 0;
    public int iOp = 0;

    public AuditUserInfoReq() {
    }

    public AuditUserInfoReq(int iType, long lUid, int iFrom, int iOp) {
        this.iType = iType;
        this.lUid = lUid;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AuditUserInfoReq other = (AuditUserInfoReq) o;

        // Field-by-field match, so a request that differs only in iOp is not equal.
        return (JceUtil.equals(iType, other.iType) &&
                JceUtil.equals(lUid, other.lUid) &&
                JceUtil.equals(iFrom, other.iFrom) &&
                JceUtil.equals(iOp, other.iOp));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iType),
                JceUtil.hashCode(lUid),
                JceUtil.hashCode(iFrom),
                JceUtil.hashCode(iOp)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iType, 0);
        os.write(lUid, 1);
        os.write(iFrom, 2);
        os.write(iOp, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each optional read falls back to the field's current value when its tag is missing, so a
        // stream lacking tag 3 leaves iOp at 0 on a new object.
        iType = (int) is.read(iType, 0, false);
        lUid = is.read(lUid, 1, false);
        iFrom = (int) is.read(iFrom, 2, false);
        iOp = (int) is.read(iOp, 3, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iType, "iType");
        _ds.display(lUid, "lUid");
        _ds.display(iFrom, "iFrom");
        _ds.display(iOp, "iOp");
    }

    public String className() {
        return "VF.AuditUserInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AuditUserInfoReq";
    }
}

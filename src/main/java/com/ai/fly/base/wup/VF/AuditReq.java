/*
 * Carries four values, iType, lMomId, iFrom and iOp, as a JCE struct encoded under tags 0 to 3 in
 * that order. writeTo and readFrom must keep the same tag for each field so that a message written
 * by one side decodes on the other. equals, hashCode and display cover all four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VF.AuditReq.
 */
public class AuditReq extends JceStruct implements Cloneable {
    public int iType = 0;
    public long lMomId = 0L;
    public int iFrom = 0;
    public int iOp = 0;

    public AuditReq() {
    }

    public AuditReq(int iType, long lMomId, int iFrom, int iOp) {
        this.iType = iType;
        this.lMomId = lMomId;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AuditReq other = (AuditReq) o;

        // Two requests are equal only when all four fields match, including the same lMomId.
        return (JceUtil.equals(iType, other.iType) &&
                JceUtil.equals(lMomId, other.lMomId) &&
                JceUtil.equals(iFrom, other.iFrom) &&
                JceUtil.equals(iOp, other.iOp));
    }

    @Override
    public int hashCode() {
        // JceUtil.hashCode folds the long lMomId to an int so it fits the int array passed to
        // Arrays.hashCode.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iType),
                JceUtil.hashCode(lMomId),
                JceUtil.hashCode(iFrom),
                JceUtil.hashCode(iOp)});
    }

    @Override
    public Object clone() {
        // The clone copies all four primitive fields. Null is returned if cloning is refused.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(iType, 0);
        os.write(lMomId, 1);
        os.write(iFrom, 2);
        os.write(iOp, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Each field passes its current value as the default returned when its tag is absent,
        // since required is false.
        iType = (int) is.read(iType, 0, false);
        lMomId = is.read(lMomId, 1, false);
        iFrom = (int) is.read(iFrom, 2, false);
        iOp = (int) is.read(iOp, 3, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(iType, "iType");
        _ds.display(lMomId, "lMomId");
        _ds.display(iFrom, "iFrom");
        _ds.display(iOp, "iOp");
    }

    public String className() {
        return "VF.AuditReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AuditReq";
    }
}

/*
 * Carries one message string, sMsg, as a JCE struct at tag 0, with equals, hashCode and display
 * based on that field alone.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VF.AuditUserInfoRsp.
 */
public class AuditUserInfoRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public AuditUserInfoRsp() {
    }

    /**
     * The argument is stored as given, so null is allowed and later makes writeTo skip the tag.
     */
    public AuditUserInfoRsp(String sMsg) {
        this.sMsg = sMsg;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        AuditUserInfoRsp other = (AuditUserInfoRsp) o;

        return (JceUtil.equals(sMsg, other.sMsg));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sMsg)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone refers to the same immutable sMsg string.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (sMsg != null) {
            os.write(sMsg, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Tag 0 is optional on read because writeTo leaves it out when sMsg is null.
        sMsg = is.readString(0, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        // Appends sMsg under its field name at the given display level.
        _ds.display(sMsg, "sMsg");
    }

    public String className() {
        return "VF.AuditUserInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.AuditUserInfoRsp";
    }
}

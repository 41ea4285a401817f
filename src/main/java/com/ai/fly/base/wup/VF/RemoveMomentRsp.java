/*
 * Carries the reply message for a moment deletion, encoded in JCE as a single optional string at
 * tag 0 that writeTo and readFrom must both use.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除动态
 */
public class RemoveMomentRsp extends JceStruct implements Cloneable {

    /**
     * Defaults to the empty string, which writeTo still sends, since only null is skipped.
     */
    public String sMsg = "";

    public RemoveMomentRsp() {
    }

    public RemoveMomentRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        RemoveMomentRsp removeMomentRsp = (RemoveMomentRsp) o;
        return JceUtil.equals(this.sMsg, removeMomentRsp.sMsg);
    }

    public int hashCode() {
        // Arrays.hashCode on one value h returns 31 + h, so a message hashing to 10 gives 41.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.sMsg) {
            jceOutputStream.write(this.sMsg, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Assigned straight from readString, with no fallback to the prior value.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public String className() {
        return "VF.RemoveMomentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveMomentRsp";
    }
}

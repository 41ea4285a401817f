/*
 * Reply to a report, wrapping one message string that writeTo and readFrom exchange at JCE tag 0.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 举报
 */
public class ReportEvilRsp extends JceStruct implements Cloneable {

    public String sMsg = "";

    public ReportEvilRsp() {
    }

    /**
     * Stores the argument unchanged; a null message is accepted and then stops writeTo from
     * writing tag 0.
     */
    public ReportEvilRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        ReportEvilRsp reportEvilRsp = (ReportEvilRsp) o;
        return JceUtil.equals(this.sMsg, reportEvilRsp.sMsg);
    }

    public int hashCode() {
        // For a single field hash h the result is 31 + h, so h = -31 yields 0.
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
        // The read is optional, so a missing tag does not throw; the field takes whatever
        // readString returns.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public String className() {
        return "VF.ReportEvilRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportEvilRsp";
    }
}

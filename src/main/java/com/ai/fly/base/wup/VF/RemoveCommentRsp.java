/*
 * Response to a comment deletion holding one message string, encoded as JCE tag 0; writeTo and
 * readFrom must agree on that tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除评论
 */
public class RemoveCommentRsp extends JceStruct implements Cloneable {

    public String sMsg = "";

    public RemoveCommentRsp() {
    }

    public RemoveCommentRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        RemoveCommentRsp removeCommentRsp = (RemoveCommentRsp) o;
        return JceUtil.equals(this.sMsg, removeCommentRsp.sMsg);
    }

    public int hashCode() {
        // Hashing a one-element array gives 31 + h, where h is the message hash from JceUtil; for
        // example h = 5 yields 36.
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
        // A null message writes no field at all.
        if (null != this.sMsg) {
            jceOutputStream.write(this.sMsg, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The field is overwritten with whatever readString returns, even when tag 0 is absent.
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public String className() {
        return "VF.RemoveCommentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveCommentRsp";
    }
}

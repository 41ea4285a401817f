/*
 * Wraps a single result string under tag 0 and converts it to and from the Jce tagged form.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 推送响应
 */

public class PushInfoRsp extends JceStruct implements Cloneable {
    /**
     * 推送结果
     */
    public String sMsg = "";

    public PushInfoRsp() {
    }

    public PushInfoRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushInfoRsp that = (PushInfoRsp) o;
        return JceUtil.equals(sMsg, that.sMsg);
    }

    @Override
    public int hashCode() {
        // Wrapping the single hash in an array keeps the same combining scheme as the larger
        // structs.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sMsg)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // A shallow copy is enough for a lone immutable String; null is returned if cloning
            // throws.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // A null sMsg writes nothing, which leaves the encoded struct with no fields.
        if (null != sMsg) {
            out.write(sMsg, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Passing false lets a reply without tag 0 decode without error.
        sMsg = in.readString(0, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(sMsg, "sMsg");
    }

    public String className() {
        return "VF.PushInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushInfoRsp";
    }
}

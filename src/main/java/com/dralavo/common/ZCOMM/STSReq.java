/*
 * Wraps one UserId as a JCE struct under tag 0. writeTo omits a null tId, and readFrom decodes tag
 * 0 as optional through a static UserId template.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class STSReq extends JceStruct implements Cloneable {
    /**
     * Decoding template for tag 0. One instance, made on the first readFrom, serves every STSReq.
     */
    static UserId cache_tId;

    public UserId tId = null;

    public STSReq() {
    }

    public STSReq(UserId tId) {
        this.tId = tId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an STSReq, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        STSReq that = (STSReq) o;
        return JceUtil.equals(this.tId, that.tId);
    }

    @Override
    public int hashCode() {
        int[] is = new int[1];
        // With a single field, the hash works out to 31 + JceUtil.hashCode(tId).
        is[0] = JceUtil.hashCode(this.tId);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read(cache_tId, 0, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
    }

    public String className() {
        return "ZCOMM.STSReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.STSReq";
    }
}

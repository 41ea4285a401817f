/*
 * Request body for deleting a moment, pairing a user id with a moment id in the JCE tagged format.
 * tId goes under tag 0 and lMomId under tag 1 in both writeTo and readFrom. A static UserId
 * template shared by all instances drives decoding of tag 0.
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
public class RemoveMomentReq extends JceStruct implements Cloneable {

    /**
     * Null by default, in which case writeTo skips tag 0 and sends only tag 1.
     */
    public UserId tId = null;
    public long lMomId = 0;

    public RemoveMomentReq() {
    }

    public RemoveMomentReq(UserId tId, long lMomId) {
        this.tId = tId;
        this.lMomId = lMomId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        RemoveMomentReq removeMomentReq = (RemoveMomentReq) o;
        return JceUtil.equals(this.tId, removeMomentReq.tId) &&
                JceUtil.equals(this.lMomId, removeMomentReq.lMomId);
    }

    public int hashCode() {
        // With two entries the result is 31 * (31 + a) + b, where a and b are the hashes of tId
        // and lMomId; for example a = 1 and b = 2 gives 994.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId)});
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
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
    }

    /**
     * Created on the first readFrom call and reused afterwards by every instance as the tag 0 type
     * template.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (RemoveMomentReq.cache_tId == null) {
            RemoveMomentReq.cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(RemoveMomentReq.cache_tId, 0, false);
        // A missing tag 1 keeps the current lMomId, which is 0 on a fresh instance.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
    }

    public String className() {
        return "VF.RemoveMomentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveMomentReq";
    }
}

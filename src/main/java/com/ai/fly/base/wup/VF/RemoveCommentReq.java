/*
 * Request body for deleting a comment, carrying a user id plus moment and comment ids in the JCE
 * tagged format. writeTo places tId, lMomId and lCommId under tags 0, 1 and 2, and readFrom reads
 * the same tags, so the numbering must stay in step. A static UserId template shared by all
 * instances drives decoding of tag 0.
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
public class RemoveCommentReq extends JceStruct implements Cloneable {

    /**
     * Starts null, so a request built with the no-arg constructor omits tag 0 when written.
     */
    public UserId tId = null;
    public long lMomId = 0;
    public long lCommId = 0;

    public RemoveCommentReq() {
    }

    public RemoveCommentReq(UserId tId, long lMomId, long lCommId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lCommId = lCommId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        RemoveCommentReq removeCommentReq = (RemoveCommentReq) o;
        return JceUtil.equals(this.tId, removeCommentReq.tId) &&
                JceUtil.equals(this.lMomId, removeCommentReq.lMomId) &&
                JceUtil.equals(this.lCommId, removeCommentReq.lCommId);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.lCommId)});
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
        // Only the nested struct is null-checked; both longs are always written.
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.lCommId, 2);
    }

    /**
     * Created once on first read and shared by every RemoveCommentReq as the type template for tag
     * 0.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (RemoveCommentReq.cache_tId == null) {
            RemoveCommentReq.cache_tId = new UserId();
        }
        // Reads are optional, so a missing tag does not throw; lMomId and lCommId fall back to
        // their current values.
        this.tId = (UserId) jceInputStream.read(RemoveCommentReq.cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.lCommId = jceInputStream.read(this.lCommId, 2, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lCommId, "lCommId");
    }

    public String className() {
        return "VF.RemoveCommentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.RemoveCommentReq";
    }
}

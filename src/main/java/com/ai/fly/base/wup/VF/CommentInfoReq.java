/*
 * Bundles a UserId tId with two longs, lMomId and lNextId, as a JCE struct under tags 0, 1 and 2.
 * The nested tId is decoded with the help of a shared static prototype, cache_tId, created on the
 * first readFrom, while the longs are read directly.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * VF.CommentInfoReq
 */
public class CommentInfoReq extends JceStruct implements Cloneable {
    /**
     * Static prototype that tells the stream which struct type to decode for tag 0. It is created
     * once and reused by every later readFrom.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public long lMomId = 0L;

    public long lNextId = 0L;

    public CommentInfoReq() {
    }

    public CommentInfoReq(UserId tId, long lMomId, long lNextId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lNextId = lNextId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        CommentInfoReq other = (CommentInfoReq) o;

        // tId is compared through JceUtil.equals, so nested UserId equality decides the result.
        return (JceUtil.equals(tId, other.tId) &&
                JceUtil.equals(lMomId, other.lMomId) &&
                JceUtil.equals(lNextId, other.lNextId));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(lMomId),
                JceUtil.hashCode(lNextId)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares the same UserId object as tId.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // A null tId is left out of the stream rather than written, so the encoded struct may lack
        // tag 0.
        if (tId != null) {
            os.write(tId, 0);
        }
        os.write(lMomId, 1);
        os.write(lNextId, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        tId = (UserId) is.read(cache_tId, 0, false);
        lMomId = is.read(lMomId, 1, false);
        lNextId = is.read(lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(lMomId, "lMomId");
        _ds.display(lNextId, "lNextId");
    }

    public String className() {
        return "VF.CommentInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.CommentInfoReq";
    }
}

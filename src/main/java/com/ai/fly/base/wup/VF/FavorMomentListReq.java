/*
 * Carries a UserId struct and the longs lNextId and lExId as a JCE struct under tags 0, 1 and 2. A
 * null tId is left off the wire by writeTo. On reading, a static UserId prototype tells the stream
 * how to decode tag 0.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMomentListReq extends JceStruct implements Cloneable {
    /**
     * This prototype is static, so every instance uses the same one; it is created lazily in
     * readFrom and stands only as a type sample for decoding.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lNextId = 0L;
    public long lExId = 0L;

    public FavorMomentListReq() {
    }

    /**
     * tId is kept by reference; a null here means writeTo writes only the two longs.
     */
    public FavorMomentListReq(UserId tId, long lNextId, long lExId) {
        this.tId = tId;
        this.lNextId = lNextId;
        this.lExId = lExId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            FavorMomentListReq other = (FavorMomentListReq) o;
            if (!JceUtil.equals(this.tId, other.tId) || !JceUtil.equals(this.lNextId, other.lNextId) || !JceUtil.equals(this.lExId, other.lExId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lNextId), JceUtil.hashCode(this.lExId)});
    }

    /**
     * Object-level copy: the clone refers to the same UserId as the original, and null comes back
     * if super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        UserId tId = this.tId;
        if (tId != null) {
            _os.write(tId, 0);
        }
        _os.write(this.lNextId, 1);
        _os.write(this.lExId, 2);
    }

    /**
     * The prototype must exist before reading tag 0; every tag is read as optional, and lNextId
     * and lExId keep their current values when absent.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lNextId = _is.read(this.lNextId, 1, false);
        this.lExId = _is.read(this.lExId, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lNextId, "lNextId");
        _ds.display(this.lExId, "lExId");
    }

    public String className() {
        return "VF.FavorMomentListReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.FavorMomentListReq";
    }
}

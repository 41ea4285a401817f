/*
 * Carries a UserId struct and two long values as a JCE struct under tags 0, 1 and 2. writeTo skips
 * tId when it is null. readFrom decodes tId by handing the stream a UserId prototype kept in a
 * static field.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CompositeMomReq extends JceStruct implements Cloneable {
    /**
     * Every instance shares this prototype, which tells the stream what struct type to decode at
     * tag 0; the first readFrom call creates it.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lId = 0L;
    public long lNextId = 0L;

    public CompositeMomReq() {
    }

    /**
     * The UserId is stored by reference, so later changes to that object show up in this request.
     */
    public CompositeMomReq(UserId tId, long lId, long lNextId) {
        this.tId = tId;
        this.lId = lId;
        this.lNextId = lNextId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            CompositeMomReq other = (CompositeMomReq) o;
            if (!JceUtil.equals(this.tId, other.tId) || !JceUtil.equals(this.lId, other.lId) || !JceUtil.equals(this.lNextId, other.lNextId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lId), JceUtil.hashCode(this.lNextId)});
    }

    /**
     * Shallow copy: the clone and the original share one UserId object.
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
        _os.write(this.lId, 1);
        _os.write(this.lNextId, 2);
    }

    /**
     * The prototype must exist before the tag 0 read, so it is created first; all three tags are
     * optional, so input missing any of them still reads.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lId = _is.read(this.lId, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lId, "lId");
        _ds.display(this.lNextId, "lNextId");
    }

    public String className() {
        return "VF.CompositeMomReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.CompositeMomReq";
    }
}

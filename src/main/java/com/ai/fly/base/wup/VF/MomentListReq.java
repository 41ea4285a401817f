package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentListReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iType = 0;
    public long lNextId = 0L;
    public long lExtId = 0L;

    public MomentListReq() {
    }

    public MomentListReq(UserId tId, int iType, long lNextId, long lExtId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
        this.lExtId = lExtId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentListReq t = (MomentListReq) o;
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(iType, t.iType)
                && JceUtil.equals(lNextId, t.lNextId)
                && JceUtil.equals(lExtId, t.lExtId);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iType), JceUtil.hashCode(lNextId), JceUtil.hashCode(lExtId)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.MomentListReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iType, 1);
        _os.write(lNextId, 2);
        _os.write(lExtId, 3);
    }

    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        iType = _is.read(iType, 1, false);
        lNextId = _is.read(lNextId, 2, false);
        lExtId = _is.read(lExtId, 3, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
        _ds.display(lNextId, "lNextId");
        _ds.display(lExtId, "lExtId");
    }
}

package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentListRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0L;

    public MomentListRsp() {
    }

    public MomentListRsp(String sMsg, ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentListRsp t = (MomentListRsp) o;
        return JceUtil.equals(sMsg, t.sMsg)
                && JceUtil.equals(vMomWrap, t.vMomWrap)
                && JceUtil.equals(lNextId, t.lNextId);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(vMomWrap), JceUtil.hashCode(lNextId)});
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
        return "VF.MomentListRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentListRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        if (null != vMomWrap) {
            _os.write(vMomWrap, 1);
        }
        _os.write(lNextId, 2);
    }

    static ArrayList<MomentWrap> cache_vMomWrap;

    public void readFrom(JceInputStream _is) {
        sMsg = _is.readString(0, false);
        if (null == cache_vMomWrap) {
            cache_vMomWrap = new ArrayList<>();
            cache_vMomWrap.add(new MomentWrap());
        }
        vMomWrap = (ArrayList<MomentWrap>) _is.read(cache_vMomWrap, 1, false);
        lNextId = _is.read(lNextId, 2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sMsg, "sMsg");
        _ds.display(vMomWrap, "vMomWrap");
        _ds.display(lNextId, "lNextId");
    }
}

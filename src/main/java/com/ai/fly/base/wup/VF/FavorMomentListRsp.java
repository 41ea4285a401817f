/*
 * Carries a message string, a MomentWrap list and a long value as a JCE struct under tags 0, 1 and
 * 2. Null string or list fields are skipped on write. When reading, a lazily built static sample
 * list with one MomentWrap shows the stream the element type. equals and hashCode combine the same
 * three fields, so the two stay consistent.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FavorMomentListRsp extends JceStruct implements Cloneable {
    /**
     * Shared sample list, created on the first readFrom; its one MomentWrap element is never
     * returned to callers and serves only as the type model for tag 1.
     */
    static ArrayList<MomentWrap> cache_vMomWrap;
    public String sMsg = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0L;

    public FavorMomentListRsp() {
    }

    /**
     * Stores the list reference as given, with no copy and no null check.
     */
    public FavorMomentListRsp(String sMsg, ArrayList<MomentWrap> vMomWrap, long lNextId) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            FavorMomentListRsp other = (FavorMomentListRsp) o;
            if (!JceUtil.equals(this.sMsg, other.sMsg) || !JceUtil.equals(this.vMomWrap, other.vMomWrap) || !JceUtil.equals(this.lNextId, other.lNextId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMomWrap), JceUtil.hashCode(this.lNextId)});
    }

    /**
     * The clone keeps the same vMomWrap reference, so the list's contents are shared between the
     * two objects.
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
        String sMsg = this.sMsg;
        if (sMsg != null) {
            _os.write(sMsg, 0);
        }
        ArrayList<MomentWrap> vMomWrap = this.vMomWrap;
        if (vMomWrap != null) {
            _os.write(vMomWrap, 1);
        }
        _os.write(this.lNextId, 2);
    }

    /**
     * Tag numbers must stay in step with writeTo; the raw ArrayList cast is unchecked, and the
     * element type comes from the sample list.
     */
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        if (cache_vMomWrap == null) {
            cache_vMomWrap = new ArrayList<>();
            cache_vMomWrap.add(new MomentWrap());
        }
        this.vMomWrap = (ArrayList) _is.read(cache_vMomWrap, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMomWrap, "vMomWrap");
        _ds.display(this.lNextId, "lNextId");
    }

    public String className() {
        return "VF.FavorMomentListRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.FavorMomentListRsp";
    }
}

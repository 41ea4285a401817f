/*
 * A category's list of moments in the JCE wire format. sMsg, the vMomWrap list, lNextId, sTitle
 * and sDesc sit under tags 0 to 4 in that order, in both writeTo and readFrom. The list is written
 * as a JCE list of nested MomentWrap structs. None of the tags is required on read.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomListByCateRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public ArrayList<MomentWrap> vMomWrap = null;
    public long lNextId = 0L;
    public String sTitle = "";
    public String sDesc = "";

    public MomListByCateRsp() {
    }

    public MomListByCateRsp(String sMsg, ArrayList<MomentWrap> vMomWrap, long lNextId, String sTitle, String sDesc) {
        this.sMsg = sMsg;
        this.vMomWrap = vMomWrap;
        this.lNextId = lNextId;
        this.sTitle = sTitle;
        this.sDesc = sDesc;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomListByCateRsp t = (MomListByCateRsp) o;
        // All five fields must match. The lists are compared through JceUtil.equals, which covers
        // each element.
        return JceUtil.equals(sMsg, t.sMsg)
                && JceUtil.equals(vMomWrap, t.vMomWrap)
                && JceUtil.equals(lNextId, t.lNextId)
                && JceUtil.equals(sTitle, t.sTitle)
                && JceUtil.equals(sDesc, t.sDesc);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(vMomWrap), JceUtil.hashCode(lNextId), JceUtil.hashCode(sTitle), JceUtil.hashCode(sDesc)});
    }

    /**
     * Object.clone copies the references, so the clone shares the same ArrayList and its
     * MomentWrap items with the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.MomListByCateRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomListByCateRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        // A null list is left out completely, so tag 1 is missing from the stream. This is
        // different from an empty list, which is written.
        if (null != vMomWrap) {
            _os.write(vMomWrap, 1);
        }
        // lNextId is a long, so it is always written, 0 included.
        _os.write(lNextId, 2);
        if (null != sTitle) {
            _os.write(sTitle, 3);
        }
        if (null != sDesc) {
            _os.write(sDesc, 4);
        }
    }

    /**
     * Shared prototype list holding one MomentWrap. It tells the stream that tag 1 holds a list
     * whose elements are MomentWrap structs.
     */
    static ArrayList<MomentWrap> cache_vMomWrap;

    public void readFrom(JceInputStream _is) {
        sMsg = _is.readString(0, false);
        if (null == cache_vMomWrap) {
            // The list needs one element for the stream to learn the element type. An empty
            // prototype would not tell it which struct to build for each item.
            cache_vMomWrap = new ArrayList<>();
            cache_vMomWrap.add(new MomentWrap());
        }
        vMomWrap = (ArrayList<MomentWrap>) _is.read(cache_vMomWrap, 1, false);
        // Keeps the current lNextId as the default when tag 2 is absent.
        lNextId = _is.read(lNextId, 2, false);
        sTitle = _is.readString(3, false);
        sDesc = _is.readString(4, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sMsg, "sMsg");
        _ds.display(vMomWrap, "vMomWrap");
        _ds.display(lNextId, "lNextId");
        _ds.display(sTitle, "sTitle");
        _ds.display(sDesc, "sDesc");
    }
}

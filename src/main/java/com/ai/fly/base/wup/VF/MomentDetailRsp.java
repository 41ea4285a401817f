/*
 * The reply with one moment's details in the JCE wire format. Its only field, the MomentWrap
 * struct, goes under tag 0 in writeTo and comes back from the same tag in readFrom. A null
 * tMomWrap writes nothing, and the read does not require the tag.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailRsp extends JceStruct implements Cloneable {
    public MomentWrap tMomWrap = null;

    public MomentDetailRsp() {
    }

    public MomentDetailRsp(MomentWrap tMomWrap) {
        this.tMomWrap = tMomWrap;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentDetailRsp t = (MomentDetailRsp) o;
        // Equality rests on the nested MomentWrap, compared by JceUtil.equals.
        return JceUtil.equals(tMomWrap, t.tMomWrap);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tMomWrap)});
    }

    /**
     * The copy made by Object.clone shares the same MomentWrap object with the original.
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
        return "VF.MomentDetailRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.MomentDetailRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tMomWrap) {
            _os.write(tMomWrap, 0);
        }
    }

    /**
     * Prototype shared by all MomentDetailRsp objects. It tells the stream to build a MomentWrap
     * under tag 0 and is made on the first decode.
     */
    static MomentWrap cache_tMomWrap;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tMomWrap) {
            cache_tMomWrap = new MomentWrap();
        }
        tMomWrap = (MomentWrap) _is.read(cache_tMomWrap, 0, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tMomWrap, "tMomWrap");
    }
}

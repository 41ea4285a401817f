/*
 * Carries the reply to a moment post, a message string under tag 0 and a nested moment struct
 * under tag 1, and converts them to and from the Jce tagged form. writeTo omits either field when
 * it is null, and readFrom decodes the struct using a static prototype shared by all instances.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentRsp extends JceStruct implements Cloneable {
    /**
     * 消息
     */
    public String sMsg = "";
    /**
     * 朋友圈信息
     */
    public MomentWrap tMomWrap = null;

    public PostMomentRsp() {
    }

    public PostMomentRsp(String sMsg, MomentWrap tMomWrap) {
        this.sMsg = sMsg;
        this.tMomWrap = tMomWrap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostMomentRsp that = (PostMomentRsp) o;
        return JceUtil.equals(sMsg, that.sMsg) &&
                JceUtil.equals(tMomWrap, that.tMomWrap);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sMsg),
                JceUtil.hashCode(tMomWrap)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: the clone shares the same tMomWrap object; null is returned if cloning
            // throws.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (null != sMsg) {
            out.write(sMsg, 0);
        }
        if (null != tMomWrap) {
            out.write(tMomWrap, 1);
        }
    }

    /**
     * Created on the first readFrom and afterwards reused only as a type template for in.read.
     */
    static MomentWrap cache_tMomWrap;

    @Override
    public void readFrom(JceInputStream in) {
        // Reads pass false, so a reply missing either tag does not fail.
        sMsg = in.readString(0, false);
        if (cache_tMomWrap == null) {
            cache_tMomWrap = new MomentWrap();
        }
        tMomWrap = (MomentWrap) in.read(cache_tMomWrap, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(sMsg, "sMsg");
        _disp.display(tMomWrap, "tMomWrap");
    }

    public String className() {
        return "VF.PostMomentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentRsp";
    }
}

/*
 * Request struct with a single field, a UserId at tag 0. writeTo writes nothing at all when tId is
 * null, and readFrom decodes tag 0 using a static UserId instance shared by all PopMsgReq objects.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PopMsgReq extends JceStruct implements Cloneable {
    public UserId tId = null;

    public PopMsgReq() {
    }

    public PopMsgReq(UserId tId) {
        this.tId = tId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PopMsgReq other = (PopMsgReq) o;

        // With only one field, equality reduces to comparing tId through JceUtil.equals.
        return (JceUtil.equals(tId, other.tId));
    }

    @Override
    public int hashCode() {
        // Even with one field, the hash goes through Arrays.hashCode so it follows the same
        // pattern as the other structs.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // When tId is null, the struct writes no tags at all.
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // cache_tId is created on the first read and kept statically; it gives read a UserId of
        // the expected type for tag 0.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
    }

    static UserId cache_tId;

    public String className() {
        return "VF.PopMsgReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PopMsgReq";
    }
}

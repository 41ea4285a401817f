/*
 * Jce request holding a single UserId under tag 0, with equals, hashCode, display, writeTo and
 * readFrom all built around that one field.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取STS访问Access Token
 */
public class STSReq extends JceStruct implements Cloneable {
    public STSReq() {
    }

    public STSReq(UserId tId) {
		super();
		this.tId = tId;
	}


	public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        STSReq t = (STSReq) o;
        return (
        		JceUtil.equals(tId, t.tId));
    }

    public int hashCode() {
        int[] a = new int[1];
        // With one element, Arrays.hashCode yields 31 plus the hash of tId.
        a[0] = JceUtil.hashCode(tId);

        return Arrays.hashCode(a);
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // tId starts null, and a null tId is left out, so the stream then holds no fields at all.
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
    	// The static template is created once, on the first readFrom of any instance, then reused
    	// for every later decode of tag 0.
    	if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
    }

    public String className() {
        return "ZCOMM.STSReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSReq";
    }

    //用户id
    public UserId tId = null;

}

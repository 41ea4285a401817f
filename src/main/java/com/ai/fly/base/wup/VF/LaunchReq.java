/*
 * Puts a start-up call's user id and sIMSI string into the JCE wire format and reads them back.
 * writeTo puts tId under tag 0 and sIMSI under tag 1, and readFrom reads those same tags, so the
 * two methods must change together. Both reads pass false for required, so a stream that lacks a
 * tag is decoded without error.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Start-up report sent by MainService.doLaunch2.
 */
public class LaunchReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sIMSI = "";

    public LaunchReq() {
    }

    public LaunchReq(UserId tId, String sIMSI) {
        this.tId = tId;
        this.sIMSI = sIMSI;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LaunchReq t = (LaunchReq) o;
        // Each field is compared through JceUtil.equals, which handles tId as a nested struct as
        // well as the string.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(sIMSI, t.sIMSI);
    }

    public int hashCode() {
        // Hashes the same two fields, in the same order, that equals compares, so equal requests
        // hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(sIMSI)});
    }

    /**
     * Object.clone copies the fields one by one, so the clone shares the same UserId object. Null
     * comes back only if super.clone throws.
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
        return "VF.LaunchReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LaunchReq";
    }

    /**
     * A null field is left out of the stream rather than written empty.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        if (null != sIMSI) {
            _os.write(sIMSI, 1);
        }
    }

    /**
     * Shared by every LaunchReq and created on the first readFrom. It tells the stream which
     * struct type to decode under tag 0.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        sIMSI = _is.readString(1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(sIMSI, "sIMSI");
    }
}

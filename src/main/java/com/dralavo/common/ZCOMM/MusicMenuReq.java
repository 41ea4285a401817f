/*
 * Wraps a single UserId under tag 0 as a JCE struct. writeTo skips a null tId, and readFrom
 * decodes tag 0 as optional through a static UserId template built on first use.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable
{

    /**
     * Decoding template for tag 0, created lazily in readFrom and shared by all instances.
     */
    static UserId cache_tId;

    public UserId tId = null;

    public MusicMenuReq() {
    }

    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        MusicMenuReq that = (MusicMenuReq) o;
        return JceUtil.equals(this.tId, that.tId);
    }

    @Override
    public int hashCode() {
        // With only one field, Arrays.hashCode over a one-element array yields 31 +
        // JceUtil.hashCode(tId).
        int[] is = new int[1];
        is[0] = JceUtil.hashCode(this.tId);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // stream.read returns the template's struct type, so the result is cast back to UserId.
        this.tId = (UserId)stream.read(cache_tId, 0, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
    }

    public String className() {
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicMenuReq";
    }
}

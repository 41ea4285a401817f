/*
 * Carries a music-list request as a JCE struct: a UserId, an int type and a long cursor under tags
 * 0, 1 and 2. writeTo and readFrom must give each field the same tag. readFrom decodes tId through
 * a static UserId template, while equals, hashCode and display cover all three fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicListReq extends JceStruct implements Cloneable
{
    /**
     * Template handed to stream.read so that tag 0 decodes as a UserId. It is created on the first
     * readFrom and then shared by every instance of the class.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public int iType = 0;
    public long lNextId = 0L;

    public MusicListReq() {
    }

    public MusicListReq(UserId tId, int iType, long lNextId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        MusicListReq that = (MusicListReq) o;
        return JceUtil.equals(this.tId, that.tId)
                && JceUtil.equals(this.iType, that.iType)
                && JceUtil.equals(this.lNextId, that.lNextId);
    }

    @Override
    public int hashCode() {
        // Folds the three JceUtil field hashes with Arrays.hashCode, giving 31*(31*(31+h0)+h1)+h2.
        // Objects that are equal under equals therefore hash alike.
        int[] is = new int[3];
        is[0] = JceUtil.hashCode(this.tId);
        is[1] = JceUtil.hashCode(this.iType);
        is[2] = JceUtil.hashCode(this.lNextId);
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
        // A null tId is left out of the stream. readFrom reads tag 0 with the optional flag false,
        // so its absence does not fail decoding.
        if(null != this.tId) {
            stream.write(this.tId, 0);
        }

        stream.write(this.iType, 1);
        stream.write(this.lNextId, 2);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.iType = stream.read(this.iType, 1, false);
        this.lNextId = stream.read(this.lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.iType, "iType");
        displayer.display(this.lNextId, "lNextId");
    }

    public String className() {
        return "ZCOMM.MusicListReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicListReq";
    }
}

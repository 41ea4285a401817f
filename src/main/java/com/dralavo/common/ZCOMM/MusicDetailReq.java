/*
 * Requests the details of one music track: a UserId struct under tag 0 and a 64-bit track id under
 * tag 1, in the JCE tag format. writeTo skips a null tId, and readFrom reads both tags as
 * optional. A static UserId, created lazily, serves as the template for decoding tag 0, and equals
 * and hashCode cover both fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicDetailReq extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and created on the first readFrom; it is passed to the stream as the
     * type to decode for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMusicId = 0;

    public MusicDetailReq() {
    }

    public MusicDetailReq(UserId tId, long lMusicId) {
        this.tId = tId;
        this.lMusicId = lMusicId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicDetailReq musicDetailReq = (MusicDetailReq) obj;
        return JceUtil.equals(this.tId, musicDetailReq.tId) && JceUtil.equals(this.lMusicId, musicDetailReq.lMusicId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMusicId)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone and the original refer to the same UserId object.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.tId;
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
        jceOutputStream.write(this.lMusicId, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.lMusicId = jceInputStream.read(this.lMusicId, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMusicId, "lMusicId");
    }

    public String className() {
        return "ZCOMM.MusicDetailReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicDetailReq";
    }
}

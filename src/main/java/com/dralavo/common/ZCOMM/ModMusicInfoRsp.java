/*
 * Holds the reply to a music-change request: a message string under tag 0 and a 64-bit music id
 * under tag 1, encoded and decoded in the JCE tag format. writeTo skips a null sMsg, and readFrom
 * reads both tags as optional, so a reply carrying only the id still decodes. equals and hashCode
 * work over the same two fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicInfoRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public long lMusicId = 0;

    public ModMusicInfoRsp() {
    }

    public ModMusicInfoRsp(String sMsg, long lMusicId) {
        this.sMsg = sMsg;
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
        ModMusicInfoRsp modMusicInfoRsp = (ModMusicInfoRsp) obj;
        return JceUtil.equals(this.sMsg, modMusicInfoRsp.sMsg) && JceUtil.equals(this.lMusicId, modMusicInfoRsp.lMusicId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lMusicId)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy through Object.clone; the catch is not reached because the class
            // implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        jceOutputStream.write(this.lMusicId, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // The current lMusicId, which is 0 on a new object, is passed in as the value to keep when
        // tag 1 is absent.
        this.lMusicId = jceInputStream.read(this.lMusicId, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.lMusicId, "lMusicId");
    }

    public String className() {
        return "ZCOMM.ModMusicInfoRsp";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.ModMusicInfoRsp";
    }
}

/*
 * Carries the reply to a music-detail request: a Music struct under tag 0 and a message string
 * under tag 1, encoded and decoded in the JCE tag format. Both fields are written only when
 * non-null and read back as optional, so a reply with both fields null writes no tags at all. A
 * static Music, built lazily and shared by every instance, serves as the decoding template for tag
 * 0.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicDetailRsp extends JceStruct implements Cloneable {
    /**
     * This template is separate from the ModMusicInfoReq field of the same name; each class keeps
     * its own.
     */
    static Music cache_tMusic;
    public Music tMusic = null;
    public String sMsg = "";

    public MusicDetailRsp() {
    }

    public MusicDetailRsp(Music tMusic, String sMsg) {
        this.tMusic = tMusic;
        this.sMsg = sMsg;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicDetailRsp musicDetailRsp = (MusicDetailRsp) obj;
        return JceUtil.equals(this.tMusic, musicDetailRsp.tMusic) && JceUtil.equals(this.sMsg, musicDetailRsp.sMsg);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMusic), JceUtil.hashCode(this.sMsg)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the nested Music is shared, so changes to tMusic made through the
            // clone show up in the original.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        Music music = this.tMusic;
        if (music != null) {
            jceOutputStream.write(music, 0);
        }
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tMusic == null) {
            cache_tMusic = new Music();
        }
        this.tMusic = (Music) jceInputStream.read(cache_tMusic, 0, false);
        this.sMsg = jceInputStream.readString(1, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tMusic, "tMusic");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public String className() {
        return "ZCOMM.MusicDetailRsp";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicDetailRsp";
    }
}

/*
 * Holds a music-list reply as a JCE struct: a message string, a list of Music entries and a long
 * cursor under tags 0, 1 and 2. writeTo emits the fields in tag order and skips a null sMsg or
 * vMusic. readFrom reads them back as optional tags, using a static one-element list as the type
 * template for the Music list.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicListRsp extends JceStruct implements Cloneable
{
    /**
     * One-element template list whose Music entry tells stream.read what element type tag 1 holds.
     * It is built once, on the first readFrom of any instance, and shared afterwards.
     */
    static ArrayList<Music> cache_vMusic;

    public String sMsg = "";
    public ArrayList<Music> vMusic = null;
    public long lNextId = 0L;

    public MusicListRsp() {
    }

    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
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

        MusicListRsp that = (MusicListRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg)
                && JceUtil.equals(this.vMusic, that.vMusic)
                && JceUtil.equals(this.lNextId, that.lNextId);
    }

    @Override
    public int hashCode() {
        int[] is = new int[3];
        is[0] = JceUtil.hashCode(this.sMsg);
        is[1] = JceUtil.hashCode(this.vMusic);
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
        if(null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

        if(null != this.vMusic) {
            stream.write(this.vMusic, 1);
        }

        // lNextId is written even when 0, while the two reference fields above are written only
        // when non-null.
        stream.write(this.lNextId, 2);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);

        // The Music added here is what gives the template its element type. The null check means
        // the list is built and filled only once.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList();
            Music music = new Music();
            cache_vMusic.add(music);
        }

        this.vMusic = (ArrayList) stream.read(cache_vMusic, 1, false);

        this.lNextId = stream.read(this.lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display((java.util.Collection)this.vMusic, "vMusic");
        displayer.display(this.lNextId, "lNextId");
    }

    public String className() {
        return "ZCOMM.MusicListRsp";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicListRsp";
    }
}

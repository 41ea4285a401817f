/*
 * Search result holding a message string and the list of matching Music entries, at Jce tags 0 and
 * 1. Serialization writes only non-null fields. Deserialization reads the message first, then the
 * list, using a static one-element prototype list that supplies the element type. Equality and
 * hashing use both fields, and clone returns a shallow copy that shares the Music list.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchMusicRsp extends JceStruct implements Cloneable {

    public String sMsg = "";
    /**
     * Null by default. A result built with the no-arg constructor writes no tag 1 at all, while an
     * empty but non-null list is still written.
     */
    public ArrayList<Music> vMusic = null;

    public SearchMusicRsp() {
    }

    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        SearchMusicRsp searchMusicRsp = (SearchMusicRsp) o;

        return (JceUtil.equals(this.sMsg, searchMusicRsp.sMsg) && JceUtil.equals(this.vMusic, searchMusicRsp.vMusic));
    }

    public int hashCode() {
        int[] iArr = new
                int[]{JceUtil.hashCode(this.sMsg),
                JceUtil.hashCode(this.vMusic)};
        return java.util.Arrays.hashCode(iArr);
    }

    @Override
    public Object clone() {
        // super.clone copies field references, so the copy shares sMsg and vMusic with the
        // original instead of duplicating them.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.sMsg) {
            jceOutputStream.write(this.sMsg, 0);
        }
        if (null != this.vMusic) {
            jceOutputStream.write(this.vMusic, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // The prototype is set up on the first decode and shared by all instances afterwards. Its
        // one Music element stands for the element type.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<Music>();
            Music music = new Music();
            cache_vMusic.add(music);
        }
        this.vMusic = (ArrayList<Music>)
                jceInputStream.read(cache_vMusic, 1, false);

    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jd = new JceDisplayer(sb, n);
        jd.display(this.sMsg, "sMsg");
        jd.display(this.vMusic, "vMusic");
    }

    public String className() {
        return "ZCOMM.SearchMusicRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicRsp";
    }

    static ArrayList<Music> cache_vMusic;
}

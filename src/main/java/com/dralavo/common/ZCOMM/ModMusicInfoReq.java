/*
 * Carries a request to change one music entry, encoded in the JCE tag format: writeTo emits six
 * fields under tags 0 to 5, and readFrom reads them back in the same order. The nested Music
 * struct, the country string and the Integer list are written only when they are non-null. Every
 * read passes false as the required flag, so a missing tag does not stop decoding. Two static
 * templates are built lazily on the first readFrom, shared by every instance, and tell the stream
 * what to decode for tags 1 and 5.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ModMusicInfoReq extends JceStruct implements Cloneable {
    /**
     * Passed to the stream as the type to decode for tag 1.
     */
    static Music cache_tMusic;
    /**
     * After the first readFrom this holds one Integer, and that element gives the stream the
     * element type for the tag 5 list.
     */
    static ArrayList<Integer> cache_vType;
    public int iOperType = 0;
    public Music tMusic = null;
    public int iSortIndex = 0;
    public int iState = 0;
    public String sCountry = "";
    public ArrayList<Integer> vType = null;

    public ModMusicInfoReq() {
    }

    public ModMusicInfoReq(int iOperType, Music tMusic, int iSortIndex, int iState, String sCountry, ArrayList<Integer> vType) {
        this.iOperType = iOperType;
        this.tMusic = tMusic;
        this.iSortIndex = iSortIndex;
        this.iState = iState;
        this.sCountry = sCountry;
        this.vType = vType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ModMusicInfoReq modMusicInfoReq = (ModMusicInfoReq) obj;
        return JceUtil.equals(this.iOperType, modMusicInfoReq.iOperType) && JceUtil.equals(this.tMusic, modMusicInfoReq.tMusic) && JceUtil.equals(this.iSortIndex, modMusicInfoReq.iSortIndex) && JceUtil.equals(this.iState, modMusicInfoReq.iState) && JceUtil.equals(this.sCountry, modMusicInfoReq.sCountry) && JceUtil.equals(this.vType, modMusicInfoReq.vType);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iOperType), JceUtil.hashCode(this.tMusic), JceUtil.hashCode(this.iSortIndex), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.sCountry), JceUtil.hashCode(this.vType)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone shares the same Music and list objects as the original, so a
            // change made through one shows in the other.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags go out in ascending order 0 to 5, matching readFrom. For example, with tMusic and
        // vType null and sCountry left at its empty default, tags 0, 2, 3 and 4 are written.
        jceOutputStream.write(this.iOperType, 0);
        Music music = this.tMusic;
        if (music != null) {
            jceOutputStream.write(music, 1);
        }
        jceOutputStream.write(this.iSortIndex, 2);
        jceOutputStream.write(this.iState, 3);
        String country = this.sCountry;
        if (country != null) {
            jceOutputStream.write(country, 4);
        }
        ArrayList<Integer> types = this.vType;
        if (types != null) {
            jceOutputStream.write(types, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.iOperType = jceInputStream.read(this.iOperType, 0, false);
        // Each template is created once and then reused by every later read on any instance.
        if (cache_tMusic == null) {
            cache_tMusic = new Music();
        }
        this.tMusic = (Music) jceInputStream.read(cache_tMusic, 1, false);
        this.iSortIndex = jceInputStream.read(this.iSortIndex, 2, false);
        this.iState = jceInputStream.read(this.iState, 3, false);
        this.sCountry = jceInputStream.readString(4, false);
        if (cache_vType == null) {
            cache_vType = new ArrayList<>();
            cache_vType.add(0);
        }
        this.vType = (ArrayList) jceInputStream.read(cache_vType, 5, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iOperType, "iOperType");
        jceDisplayer.display(this.tMusic, "tMusic");
        jceDisplayer.display(this.iSortIndex, "iSortIndex");
        jceDisplayer.display(this.iState, "iState");
        jceDisplayer.display(this.sCountry, "sCountry");
        jceDisplayer.display(this.vType, "vType");
    }

    public String className() {
        return "ZCOMM.ModMusicInfoReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.ModMusicInfoReq";
    }
}

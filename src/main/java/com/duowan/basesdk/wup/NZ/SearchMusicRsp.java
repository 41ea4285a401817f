/*
 * Carries a search reply: a message string under Jce tag 0 and a list of Music items under tag 1.
 * writeTo and readFrom use matching tags. readFrom decodes the list by handing the stream a
 * one-element template list, whose lone Music tells it the element type. equals and hashCode
 * compare and hash the same two fields, so they stay consistent.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SearchMusicRsp extends JceStruct implements Cloneable {
    /**
     * Static, so the template list is built once per class on the first readFrom and reused by
     * every later decode.
     */
    static ArrayList<Music> cacheVMusic;
    public String sMsg = "";
    public ArrayList<Music> vMusic = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SearchMusicRsp other = (SearchMusicRsp) obj;
        if (JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.vMusic, other.vMusic)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode mixes the per-field hashes in array order, so swapping the order here
        // would change every hash value.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        if (this.vMusic != null) {
            _os.write(this.vMusic, 1);
        }
    }

    /**
     * Stores the given references as they are; passing null for either one leaves that field out
     * of the next writeTo.
     */
    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
    }

    public SearchMusicRsp() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return o;
        }
    }

    public String className() {
        return "NZ.SearchMusicRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.SearchMusicRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Element prototype tells the reader which type the list holds
        if (cacheVMusic == null) {
            cacheVMusic = new ArrayList<>();
            cacheVMusic.add(new Music());
        }
        this.vMusic = (ArrayList) _is.read((Object) cacheVMusic, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display((Collection) this.vMusic, "vMusic");
    }
}

/*
 * Carries the answer to a music list request: a message, the list of Music found, and the id to
 * start the next request from. sMsg and vMusic are written only when non-null, while lNextId is
 * always written. Decoding the list depends on a static sample list shared by all instances.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public class MusicListRsp extends JceStruct implements Cloneable  {

    public String  sMsg = "";                      //　错误信息 
    public ArrayList<Music>  vMusic = null;                      //　找出来的音乐 
    public long  lNextId = 0L;                      //　下次请求的起始ID 

    public MusicListRsp() {
    }

    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
        this.lNextId = lNextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        MusicListRsp t = (MusicListRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg))
                && (JceUtil.equals(vMusic, t.vMusic))
                && (JceUtil.equals(lNextId, t.lNextId));
    }

    @Override
    public int hashCode() {
        int Result = 1;
        Result = 31 * Result + JceUtil.hashCode(sMsg);
        Result = 31 * Result + JceUtil.hashCode(vMusic);
        Result = 31 * Result + JceUtil.hashCode(lNextId);
        return Result;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        if (null != vMusic) {
            _os.write(vMusic, 1);
        }
        // Written even when zero, so the receiver always finds tag 2.
        _os.write(lNextId, 2);
    }

    /**
     * Kept static so the sample list is built once and reused by every readFrom call.
     */
    static ArrayList<Music> cache_vMusic;
    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The sample holds one empty Music because generic types are erased at runtime; without an
        // element the reader would have no way to know the list items are Music.
        if (null == cache_vMusic) {
            cache_vMusic = new ArrayList<Music>();
            Music stru = new Music();
            cache_vMusic.add(stru);
        }
        // The unchecked cast restores the element type lost through the reader's general return
        // type.
        this.vMusic = (ArrayList<Music>) _is.read(cache_vMusic, 1, false);
        this.lNextId = _is.read(lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(vMusic, "vMusic");
        _ds.display(lNextId, "lNextId");
    }

    public String className() {
        return "ZCOMM.MusicListRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListRsp";
    }
}

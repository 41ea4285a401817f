/*
 * Wraps the user id for a menu request as its only field, at tag 0. When tId is null, writeTo
 * emits nothing, so the encoded struct is empty. Decoding uses a lazily built static UserId
 * template of its own, separate from the one in MusicListReq.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class MusicMenuReq extends JceStruct implements Cloneable  {

    public UserId  tId = null;                      //　用户ID 

    public MusicMenuReq() {
    }

    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        MusicMenuReq t = (MusicMenuReq) o;
        // Two requests are equal exactly when their user ids are equal under JceUtil.
        return (JceUtil.equals(tId, t.tId));
    }

    @Override
    public int hashCode() {
        int Result = 1;
        Result = 31 * Result + JceUtil.hashCode(tId);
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
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

    /**
     * Static, so it is created on the first readFrom call and then shared by every instance as the
     * type sample for tag 0.
     */
    static UserId cache_tId;
    @Override
    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
    }

    public String className() {
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuReq";
    }
}

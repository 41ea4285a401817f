/*
 * Describes a request for one page of music: the user, a list type and the id to start from.
 * Fields use tags 0 to 2 on the wire, and tId is the only one that may be left out. Decoding tag 0
 * relies on a static UserId template shared by every instance.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class MusicListReq extends JceStruct implements Cloneable  {

    public UserId  tId = null;                      //　用户ID 
    public int  iType = 0;                      //　类型 
    public long  lNextId = 0L;                      //　下次请求的起始ID 

    public MusicListReq() {
    }

    public MusicListReq(UserId tId, int iType, long lNextId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        MusicListReq t = (MusicListReq) o;
        return (JceUtil.equals(tId, t.tId))
                && (JceUtil.equals(iType, t.iType))
                && (JceUtil.equals(lNextId, t.lNextId));
    }

    @Override
    public int hashCode() {
        int Result = 1;
        Result = 31 * Result + JceUtil.hashCode(tId);
        Result = 31 * Result + JceUtil.hashCode(iType);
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
        // A null user id writes no tag 0 at all, while iType and lNextId are always written, even
        // when zero.
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iType, 1);
        _os.write(lNextId, 2);
    }

    /**
     * Created on the first readFrom call and then reused by every later call and instance as the
     * template that tells the reader what type tag 0 holds.
     */
    static UserId cache_tId;
    @Override
    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        // The cast turns the reader's general struct result back into a UserId.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iType = _is.read(iType, 1, false);
        this.lNextId = _is.read(lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iType, "iType");
        _ds.display(lNextId, "lNextId");
    }

    public String className() {
        return "ZCOMM.MusicListReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicListReq";
    }
}

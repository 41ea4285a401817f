/*
 * Request struct holding an operation type, a nested Music, a sort index, a state and a type,
 * serialized by JCE under tags 0 to 4. equals, hashCode and display cover all five fields in tag
 * order.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicInfoReq extends JceStruct implements Cloneable {

    public ModMusicInfoReq() {
    }

    public ModMusicInfoReq(int iOperType, Music tMusic, long lSortIndex, int iState, int iType) {
        this.iOperType = iOperType;
        this.tMusic = tMusic;
        this.lSortIndex = lSortIndex;
        this.iState = iState;
        this.iType = iType;
    }

    public String className() {
        return "NZ.ModMusicInfoReq";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.ModMusicInfoReq";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {

            ModMusicInfoReq that = (ModMusicInfoReq) o;
            // Compares all five fields, including the nested Music, through JceUtil.equals.
            return JceUtil.equals(iOperType, that.iOperType) && JceUtil.equals(tMusic, that.tMusic) && JceUtil.equals(lSortIndex, that.lSortIndex) && JceUtil.equals(iState, that.iState) && JceUtil.equals(iType, that.iType);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(iOperType), JceUtil.hashCode(tMusic), JceUtil.hashCode(lSortIndex), JceUtil.hashCode(iState), JceUtil.hashCode(iType)});
    }

    @Override
    public Object clone() {
        Object localObject = null;
        try {
            localObject = super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return localObject;
    }


    public void writeTo(JceOutputStream _os) {
        // Primitive fields are always written, even when 0. Only the nested Music at tag 1 is
        // skipped when null, so a reader can find tag 1 absent.
        _os.write(iOperType, 0);
        if (tMusic != null) {
            _os.write(tMusic, 1);
        }
        _os.write(lSortIndex, 2);
        _os.write(iState, 3);
        _os.write(iType, 4);
    }

    /**
     * Shared by all instances and created lazily on the first readFrom. It is the instance handed
     * to the stream when decoding tag 1.
     */
    static Music cache_tMusic = null;

    // reader
    public void readFrom(JceInputStream _is) {
        // Reads use the same tag numbers as writeTo. Every tag is optional, and the stream's
        // result replaces each field.
        iOperType = _is.read(iOperType, 0, false);
        if (null == cache_tMusic) {
            cache_tMusic = new Music();
        }
        // The struct read is declared with a general return type, hence the cast to Music.
        tMusic = (Music) _is.read(cache_tMusic, 1, false);
        lSortIndex = _is.read(lSortIndex, 2, false);
        iState = _is.read(iState, 3, false);
        iType = _is.read(iType, 4, false);
    }


    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iOperType, "iOperType");
        _ds.display(tMusic, "tMusic");
        _ds.display(lSortIndex, "lSortIndex");
        _ds.display(iState, "iState");
        _ds.display(iType, "iType");
    }

    public int iOperType = 0;
    public Music tMusic = null;
    public long lSortIndex = 0L;
    public int iState = 0;
    public int iType = 0;


}

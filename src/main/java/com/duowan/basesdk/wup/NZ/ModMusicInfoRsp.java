/*
 * Response struct pairing a message string at tag 0 with a music id at tag 1. It is JCE-serialized
 * with value equality, hashing and a debug form.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicInfoRsp extends JceStruct implements Cloneable {

    public ModMusicInfoRsp() {
    }

    public ModMusicInfoRsp(String sMsg, long lMusicId) {
        this.sMsg = sMsg;
        this.lMusicId = lMusicId;
    }

    public String className() {
        return "NZ.ModMusicInfoRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.ModMusicInfoRsp";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {

            ModMusicInfoRsp that = (ModMusicInfoRsp) o;
            // Equal only when both the message and the id match.
            return JceUtil.equals(sMsg, that.sMsg) && JceUtil.equals(lMusicId, that.lMusicId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes m and i as (31 + m) * 31 + i.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(lMusicId)});
    }

    @Override
    public Object clone() {
        Object localObject = null;
        try {
            // Shallow copy via Object.clone. Returns null if cloning is refused.
            localObject = super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return localObject;
    }


    public void writeTo(JceOutputStream _os) {
        // The message is omitted when null, while the id is always written, so a zero id still
        // appears in the stream.
        if (sMsg != null) {
            _os.write(sMsg, 0);
        }
        _os.write(lMusicId, 1);
    }

    // reader
    public void readFrom(JceInputStream _is) {
        // Both tags are read as optional, matching writeTo's possible omission of tag 0.
        sMsg = _is.readString(0, false);
        lMusicId = _is.read(lMusicId, 1, false);
    }


    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(lMusicId, "lMusicId");
    }

    public String sMsg = "";
    public long lMusicId = 0L;


}

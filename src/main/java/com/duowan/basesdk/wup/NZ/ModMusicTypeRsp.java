/*
 * Holds a message string at tag 0 and an int at tag 1, converted to and from the JCE tagged binary
 * format by writeTo and readFrom, which must use the same tags. equals and hashCode cover both
 * fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicTypeRsp extends JceStruct
        implements Cloneable {

    public String sMsg = "";
    public int iType = 0;

    public ModMusicTypeRsp() {
        this.sMsg = "";
        this.iType = 0;
    }

    public ModMusicTypeRsp(String sMsg, int iType) {
        this.sMsg = sMsg;
        this.iType = iType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModMusicTypeRsp other = (ModMusicTypeRsp) o;
        // Both fields must match for equality; because of the getClass test, a subclass instance
        // never equals this class.
        return (JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.iType, other.iType));
    }

    @Override
    public int hashCode() {
        int[] hashes = {JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iType)};
        return Arrays.hashCode(hashes);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Cloneable is implemented, so this returns a shallow copy.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null sMsg is left out of the stream rather than written as an empty string.
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        _os.write(this.iType, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The current iType is the fallback value if tag 1 is absent.
        this.iType = _is.read(this.iType, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	    _ds.display(this.sMsg, "sMsg");
	    _ds.display(this.iType, "iType");
    }

    public String className() {
        return "NZ.ModMusicTypeRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.ModMusicTypeRsp";
    }
}

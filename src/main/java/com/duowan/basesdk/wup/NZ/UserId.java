package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.b;
import com.duowan.taf.jce.c;
import com.duowan.taf.jce.d;
import com.duowan.taf.jce.e;

import java.util.Arrays;

/**
 * User identity sent with the requests. Tags follow the constructor order, not the field order:
 * lUid 0, sVersion 1, sGuid 2, sCountry 3, sToken 4.
 */
public class UserId extends JceStruct implements Cloneable {
    public long lUid = 0;
    public String sCountry = "";
    public String sGuid = "";
    public String sToken = "";
    public String sVersion = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserId other = (UserId) obj;
        // All five fields take part, so two ids that differ only in sToken are not equal.
        if (e.o(this.lUid, other.lUid) && e.equals(this.sVersion, other.sVersion) && e.equals(this.sGuid, other.sGuid) && e.equals(this.sCountry, other.sCountry) && e.equals(this.sToken, other.sToken)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{e.hashCode(this.lUid), e.hashCode(this.sVersion), e.hashCode(this.sGuid), e.hashCode(this.sCountry), e.hashCode(this.sToken)});
    }

    @Override
    public void writeTo(d _os) {
        // lUid is written even when 0, while each string tag is skipped when its field is null.
        _os.i(this.lUid, 0);
        if (this.sVersion != null) {
            _os.v(this.sVersion, 1);
        }
        if (this.sGuid != null) {
            _os.v(this.sGuid, 2);
        }
        if (this.sCountry != null) {
            _os.v(this.sCountry, 3);
        }
        if (this.sToken != null) {
            _os.v(this.sToken, 4);
        }
    }

    public UserId(long lUid, String sVersion, String sGuid, String sCountry, String sToken) {
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
        this.sToken = sToken;
    }

    public UserId() {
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
        return "NZ.UserId";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.UserId";
    }

    @Override
    public void readFrom(c _is) {
        // Read in tag order 0 to 4, the same layout that writeTo produces.
        this.lUid = _is.b(this.lUid, 0, false);
        this.sVersion = _is.p(1, false);
        this.sGuid = _is.p(2, false);
        this.sCountry = _is.p(3, false);
        this.sToken = _is.p(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        b _ds = new b(_os, _level);
        _ds.q(this.lUid, "lUid");
        _ds.an(this.sVersion, "sVersion");
        _ds.an(this.sGuid, "sGuid");
        _ds.an(this.sCountry, "sCountry");
        _ds.an(this.sToken, "sToken");
    }
}

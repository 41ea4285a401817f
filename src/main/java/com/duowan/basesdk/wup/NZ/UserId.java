/*
 * Identifies a caller by a numeric lUid plus four strings (version, guid, country, token), encoded
 * as Jce tags 0 through 4. The request structs here embed it as their tag-0 field and decode it
 * through a static UserId prototype, so its layout affects every request that carries it. writeTo
 * and readFrom keep identical tag order, and equals and hashCode span all five fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable {
    /**
     * There is no static prototype here, because every field is a primitive or a string that the
     * reader decodes directly.
     */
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
        if (JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sVersion, other.sVersion) && JceUtil.equals(this.sGuid, other.sGuid) && JceUtil.equals(this.sCountry, other.sCountry) && JceUtil.equals(this.sToken, other.sToken)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sGuid), JceUtil.hashCode(this.sCountry), JceUtil.hashCode(this.sToken)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // lUid is written every time. Each string field is skipped when null, so a UserId with
        // only sToken null encodes tags 0 to 3.
        _os.write(this.lUid, 0);
        if (this.sVersion != null) {
            _os.write(this.sVersion, 1);
        }
        if (this.sGuid != null) {
            _os.write(this.sGuid, 2);
        }
        if (this.sCountry != null) {
            _os.write(this.sCountry, 3);
        }
        if (this.sToken != null) {
            _os.write(this.sToken, 4);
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
    public void readFrom(JceInputStream _is) {
        // Reading tag 0 with the current lUid as the default means a stream that lacks that tag
        // keeps the prior value, which is 0 on a new object.
        this.lUid = _is.read(this.lUid, 0, false);
        this.sVersion = _is.readString(1, false);
        this.sGuid = _is.readString(2, false);
        this.sCountry = _is.readString(3, false);
        this.sToken = _is.readString(4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sGuid, "sGuid");
        _ds.display(this.sCountry, "sCountry");
        _ds.display(this.sToken, "sToken");
    }
}

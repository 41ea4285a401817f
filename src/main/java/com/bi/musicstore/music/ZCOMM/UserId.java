/*
 * Identity of a client: an app id, a numeric user id and three strings, encoded as Jce tags 0
 * through 4. writeTo always writes the two numeric fields and writes each string only when it is
 * non-null. readFrom reads all five back in tag order. equals and hashCode compare all five
 * fields, so instances can act as map keys as long as their public fields are not changed
 * afterwards.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class UserId extends JceStruct implements Cloneable {

    /**
     * Tag 0. Because it is a primitive, it is written on every call, even when it is zero.
     */
    public int iAppId = 0;
    /**
     * Tag 1. Like iAppId, it is always written, including the default 0L.
     */
    public long lUid = 0L;
    public String sVersion = "";
    public String sGuid = "";
    public String sCountry = "";

    public UserId() {
    }

    public UserId(int iAppId, long lUid, String sVersion, String sGuid, String sCountry) {
        this.iAppId = iAppId;
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        UserId userId = (UserId) o;

        return (JceUtil.equals(this.iAppId, userId.iAppId) &&
                JceUtil.equals(this.lUid, userId.lUid) &&
                JceUtil.equals(this.sVersion, userId.sVersion) &&
                JceUtil.equals(this.sGuid, userId.sGuid) &&
                JceUtil.equals(this.sCountry, userId.sCountry));
    }

    public int hashCode() {
        // The five per-field hashes are combined in tag order with Arrays.hashCode, so swapping
        // the sGuid and sCountry values changes the hash.
        int[] iArr = new
                int[]{JceUtil.hashCode(this.iAppId),
                JceUtil.hashCode(this.lUid),
                JceUtil.hashCode(this.sVersion),
                JceUtil.hashCode(this.sGuid),
                JceUtil.hashCode(this.sCountry)};
        return java.util.Arrays.hashCode(iArr);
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
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iAppId, 0);
        jceOutputStream.write(this.lUid, 1);
        // Strings are optional on the wire; a null string simply leaves its tag out.
        if (null != this.sVersion) {
            jceOutputStream.write(this.sVersion, 2);
        }
        if (null != this.sGuid) {
            jceOutputStream.write(this.sGuid, 3);
        }
        if (null != this.sCountry) {
            jceOutputStream.write(this.sCountry, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.iAppId = jceInputStream.read(this.iAppId, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.sVersion = jceInputStream.readString(2, false);
        this.sGuid = jceInputStream.readString(3, false);
        this.sCountry = jceInputStream.readString(4, false);
    }

    @Override
    public void display(StringBuilder sb, int n) {
        // Prints the five fields under their own names, in tag order, as debug text.
        JceDisplayer jd = new JceDisplayer(sb, n);
        jd.display(this.iAppId, "iAppId");
        jd.display(this.lUid, "lUid");
        jd.display(this.sVersion, "sVersion");
        jd.display(this.sGuid, "sGuid");
        jd.display(this.sCountry, "sCountry");
    }

    public String className() {
        return "ZCOMM.UserId";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.UserId";
    }
}

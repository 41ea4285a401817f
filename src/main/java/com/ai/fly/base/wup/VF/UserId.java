/*
 * Holds the identity of a calling user (numeric id, app version, guid, country code, token and
 * language) as a tagged Jce struct. writeTo emits the six fields under tags 0 to 5, and readFrom
 * reads the same tags back in the same order, so a tag number changed on one side must change on
 * the other. equals, hashCode and display all walk the same six fields. Other request structs here
 * embed it as their tId.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable
{
//用户id
    public long lUid = 0;
//app版本
    public String sVersion = "";
//guid
    public String sGuid = "";
//用户国家码
    public String sCountry = "";
//用户token
    public String sToken = "";
    public String sLang = "";


    public UserId() {
    }

    public UserId(long lUid, String sVersion, String sGuid, String sCountry, String sToken, String sLang) {
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
        this.sToken = sToken;
        this.sLang = sLang;
    }

    /**
     * Fields are compared one by one through JceUtil.equals, stopping at the first mismatch. The
     * getClass check means an instance of a subclass never equals a UserId.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        UserId t = (UserId) o;
        return (JceUtil.equals(lUid, t.lUid))
                && (JceUtil.equals(sVersion, t.sVersion))
                && (JceUtil.equals(sGuid, t.sGuid))
                && (JceUtil.equals(sCountry, t.sCountry))
                && (JceUtil.equals(sToken, t.sToken))
                && (JceUtil.equals(sLang, t.sLang));
    }

    public int hashCode() {
        // Arrays.hashCode folds the six field hashes as 31*acc + h, starting from 1, so objects
        // that are equal under equals give equal results.
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(lUid),
                        JceUtil.hashCode(sVersion),
                        JceUtil.hashCode(sGuid),
                        JceUtil.hashCode(sCountry),
                        JceUtil.hashCode(sToken),
                        JceUtil.hashCode(sLang),
                });

        return oci_r;
    }

    /**
     * Object.clone gives a shallow copy. The catch is not expected to run because the class is
     * Cloneable; if it did, the method would return null.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Both names are fixed strings, so renaming or moving the class means updating them by hand.
     */
    public String className() {
        return "VF.UserId";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserId";
    }


    /**
     * lUid is always written, while a null string is skipped and its tag is left out of the
     * stream.
     */
    public void writeTo(JceOutputStream oci_os) {
        oci_os.write(lUid, 0);
        if (null != sVersion) {
            oci_os.write(sVersion, 1);
        }

        if (null != sGuid) {
            oci_os.write(sGuid, 2);
        }

        if (null != sCountry) {
            oci_os.write(sCountry, 3);
        }

        if (null != sToken) {
            oci_os.write(sToken, 4);
        }

        if (null != sLang) {
            oci_os.write(sLang, 5);
        }

    }

    /**
     * Each read passes its tag and false, which marks the field optional. For lUid, the current
     * value is passed along with the tag.
     */
    public void readFrom(JceInputStream oci_is) {
        lUid = oci_is.read(lUid, 0, false);
        sVersion = oci_is.readString(1, false);
        sGuid = oci_is.readString(2, false);
        sCountry = oci_is.readString(3, false);
        sToken = oci_is.readString(4, false);
        sLang = oci_is.readString(5, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(lUid, "lUid");
        oci_ds.display(sVersion, "sVersion");
        oci_ds.display(sGuid, "sGuid");
        oci_ds.display(sCountry, "sCountry");
        oci_ds.display(sToken, "sToken");
        oci_ds.display(sLang, "sLang");
    }

}

/*
 * Groups a user's base data, a UserBase under tag 0, with a rank and a rank expiry stored as two
 * ints under tags 1 and 2. Serialization writes tBase only when it is non-null and always writes
 * both ints. Deserialization reads the same three tags in order, using a static UserBase template
 * for the nested struct. The struct is carried inside UserInfoRsp.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserProfile extends JceStruct implements Cloneable
{
//用户基本信息
    public UserBase tBase = null;
//用户等级
    public int iRank = 0;
//等级失效日期
    public int iRankExpiry = 0;


    public UserProfile() {
    }

    public UserProfile(UserBase tBase, int iRank, int iRankExpiry) {
        this.tBase = tBase;
        this.iRank = iRank;
        this.iRankExpiry = iRankExpiry;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        UserProfile t = (UserProfile) o;
        return (JceUtil.equals(tBase, t.tBase))
                && (JceUtil.equals(iRank, t.iRank))
                && (JceUtil.equals(iRankExpiry, t.iRankExpiry));
    }

    /**
     * The hash combines three field hashes as ((31 + h0) * 31 + h1) * 31 + h2, over the same
     * fields that equals compares.
     */
    public int hashCode() {
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(tBase),
                        JceUtil.hashCode(iRank),
                        JceUtil.hashCode(iRankExpiry),
                });

        return oci_r;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserProfile";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserProfile";
    }


    /**
     * Tag numbers must stay aligned with readFrom; both ints are written even when they are 0.
     */
    public void writeTo(JceOutputStream oci_os) {
        if (null != tBase) {
            oci_os.write(tBase, 0);
        }

        oci_os.write(iRank, 1);
        oci_os.write(iRankExpiry, 2);
    }

    /**
     * Shared by all instances and created lazily in readFrom.
     */
    static UserBase cache_tBase;

    public void readFrom(JceInputStream oci_is) {
        if (null == cache_tBase) {
            cache_tBase = new UserBase();
        }
        tBase = (UserBase) oci_is.read(cache_tBase, 0, false);
        // The current iRank and iRankExpiry values are passed along with each tag, and false marks
        // each field optional.
        iRank = oci_is.read(iRank, 1, false);
        iRankExpiry = oci_is.read(iRankExpiry, 2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(tBase, "tBase");
        oci_ds.display(iRank, "iRank");
        oci_ds.display(iRankExpiry, "iRankExpiry");
    }

}

/*
 * Response wrapping one UserProfile under tag 0. writeTo omits the tag entirely when tProfile is
 * null. readFrom decodes it through a static UserProfile template that is shared by every
 * instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoRsp extends JceStruct implements Cloneable
{
//用户资料
    public UserProfile tProfile = null;


    public UserInfoRsp() {
    }

    public UserInfoRsp(UserProfile tProfile) {
        this.tProfile = tProfile;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        UserInfoRsp t = (UserInfoRsp) o;
        return (JceUtil.equals(tProfile, t.tProfile));
    }

    /**
     * With one field, Arrays.hashCode reduces to 31 + h, where h is JceUtil's hash of tProfile;
     * for h = 5 the result is 36.
     */
    public int hashCode() {
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(tProfile),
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
        return "VF.UserInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserInfoRsp";
    }

    public void writeTo(JceOutputStream oci_os) {
        if (null != tProfile) {
            oci_os.write(tProfile, 0);
        }

    }

    static UserProfile cache_tProfile;

    /**
     * The template is built only on the first call and reused by later calls; the value read is
     * cast back to UserProfile.
     */
    public void readFrom(JceInputStream oci_is) {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        tProfile = (UserProfile) oci_is.read(cache_tProfile, 0, false);

    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(tProfile, "tProfile");

    }

}

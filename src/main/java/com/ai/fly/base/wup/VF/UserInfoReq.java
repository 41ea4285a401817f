/*
 * Request naming the caller through an embedded UserId under tag 0, and the user being looked up
 * as lUid under tag 1. writeTo and readFrom use the same tag pair. readFrom relies on a static
 * UserId template to tell the stream which struct to decode.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoReq extends JceStruct implements Cloneable
{
//用户id
    public UserId tId = null;
//查看用户id
    public long lUid = 0;


    public UserInfoReq() {
    }

    public UserInfoReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        UserInfoReq t = (UserInfoReq) o;
        return (JceUtil.equals(tId, t.tId))
                && (JceUtil.equals(lUid, t.lUid));
    }

    public int hashCode() {
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(tId),
                        JceUtil.hashCode(lUid),
                });

        return oci_r;
    }

    /**
     * The copy is shallow, so a clone shares its tId object with the source.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.UserInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserInfoReq";
    }


    /**
     * tId is skipped when null, so tag 0 can be absent, but lUid is always written.
     */
    public void writeTo(JceOutputStream oci_os) {
        if (null != tId) {
            oci_os.write(tId, 0);
        }

        oci_os.write(lUid, 1);
    }

    /**
     * Created lazily on the first readFrom and then shared by every UserInfoReq instance.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream oci_is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        // The cached instance is passed as the template for tag 0, and the result is cast back to
        // UserId.
        tId = (UserId) oci_is.read(cache_tId, 0, false);
        lUid = oci_is.read(lUid, 1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(tId, "tId");
        oci_ds.display(lUid, "lUid");
    }

}

/*
 * Result of a purchase check: a message string under tag 0 and an int success flag under tag 1.
 * Neither field is a nested struct, so readFrom needs no template. writeTo skips a null message
 * but always writes iSuccess.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseRsp extends JceStruct implements Cloneable
{
//消息提示
    public String sMsg = "";
//支付过程是否成功
    public int iSuccess = 0;


    public VerifyPurchaseRsp() {
    }

    public VerifyPurchaseRsp(String sMsg, int iSuccess) {
        this.sMsg = sMsg;
        this.iSuccess = iSuccess;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        VerifyPurchaseRsp t = (VerifyPurchaseRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg))
                && (JceUtil.equals(iSuccess, t.iSuccess));
    }

    /**
     * For fields hashing to a and b, Arrays.hashCode gives 31 * (31 + a) + b = 961 + 31a + b; for
     * example, a = 0 and b = 1 give 962.
     */
    public int hashCode() {
        int oci_r = Arrays.hashCode(new int[]
                {
                        JceUtil.hashCode(sMsg),
                        JceUtil.hashCode(iSuccess),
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
        return "VF.VerifyPurchaseRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.VerifyPurchaseRsp";
    }


    public void writeTo(JceOutputStream oci_os) {
        if (null != sMsg) {
            oci_os.write(sMsg, 0);
        }

        oci_os.write(iSuccess, 1);
    }

    /**
     * The message is read with readString, while iSuccess passes its current value along with tag
     * 1.
     */
    public void readFrom(JceInputStream oci_is) {
        sMsg = oci_is.readString(0, false);
        iSuccess = oci_is.read(iSuccess, 1, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer oci_ds = new JceDisplayer(sb, level);
        oci_ds.display(sMsg, "sMsg");
        oci_ds.display(iSuccess, "iSuccess");
    }

}

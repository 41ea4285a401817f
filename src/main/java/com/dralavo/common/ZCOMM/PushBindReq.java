/*
 * Carries a push-binding request as a JCE struct: a UserId, an int platform code, a device token
 * and a mobile info string under tags 0 to 3. writeTo always writes iPlatform and writes the other
 * three only when non-null. readFrom reads all four tags as optional in ascending order, decoding
 * tId through a static UserId template. equals and hashCode cover the same four fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushBindReq extends JceStruct implements Cloneable
{
    /**
     * Shared decoding template for tag 0, created on the first readFrom.
     */
    static UserId cache_tId;

    public UserId tId = null;
    public int iPlatform = 0;
    public String sDeviceToken = "";
    public String sMobileInfo = "";

    public PushBindReq() {
    }

    public PushBindReq(UserId tId, int iPlatform, String sDeviceToken, String sMobileInfo) {
        this.tId = tId;
        this.iPlatform = iPlatform;
        this.sDeviceToken = sDeviceToken;
        this.sMobileInfo = sMobileInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        PushBindReq that = (PushBindReq) o;
        return JceUtil.equals(this.tId, that.tId)
                && JceUtil.equals(this.iPlatform, that.iPlatform)
                && JceUtil.equals(this.sDeviceToken, that.sDeviceToken)
                && JceUtil.equals(this.sMobileInfo, that.sMobileInfo);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the four field hashes as 31*(31*(31*(31+h0)+h1)+h2)+h3.
        int[] is = new int[4];
        is[0] = JceUtil.hashCode(this.tId);
        is[1] = JceUtil.hashCode(this.iPlatform);
        is[2] = JceUtil.hashCode(this.sDeviceToken);
        is[3] = JceUtil.hashCode(this.sMobileInfo);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            // If CloneNotSupportedException is thrown, the empty catch leaves copy null, so the
            // method returns null.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.tId) {
            stream.write(this.tId, 0);
        }

        // iPlatform is a primitive, so it has no null case and is written even when 0.
        stream.write(this.iPlatform, 1);

        if(null != this.sDeviceToken) {
            stream.write(this.sDeviceToken, 2);
        }

        if(null != this.sMobileInfo) {
            stream.write(this.sMobileInfo, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if(cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = (UserId)stream.read(cache_tId, 0, false);
        // Passing iPlatform as the default keeps its current value when tag 1 is missing from the
        // stream.
        this.iPlatform = stream.read(this.iPlatform, 1, false);
        this.sDeviceToken = stream.readString(2, false);
        this.sMobileInfo = stream.readString(3, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display((JceStruct)this.tId, "tId");
        displayer.display(this.iPlatform, "iPlatform");
        displayer.display(this.sDeviceToken, "sDeviceToken");
        displayer.display(this.sMobileInfo, "sMobileInfo");
    }

    public String className() {
        return "ZCOMM.PushBindReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.PushBindReq";
    }

}

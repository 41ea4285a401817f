/*
 * Jce request binding a UserId, a platform int and a device-token string under tags 0, 1 and 2.
 * writeTo and readFrom must agree on those tags, and equals, hashCode and display walk the same
 * three fields.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushBindReq extends JceStruct implements Cloneable {
    public PushBindReq() {
    }

    public PushBindReq(UserId tId, int iPlatform, String sDeviceToken) {
        super();
        this.tId = tId;
        this.iPlatform = iPlatform;
        this.sDeviceToken = sDeviceToken;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PushBindReq t = (PushBindReq) o;
        // JceUtil.equals handles the UserId, int and String fields alike, so two requests match
        // only when all three do.
        return (JceUtil.equals(tId, t.tId) &&
                JceUtil.equals(iPlatform, t.iPlatform) &&
                JceUtil.equals(sDeviceToken, t.sDeviceToken));
    }

    public int hashCode() {
        int[] a = new int[3];
        a[0] = JceUtil.hashCode(tId);
        a[1] = JceUtil.hashCode(iPlatform);
        a[2] = JceUtil.hashCode(sDeviceToken);
        return Arrays.hashCode(a);
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }

    /**
     * tId defaults to null and is then left out of the stream, so a request built by the
     * no-argument constructor carries only tags 1 and 2.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iPlatform, 1);
        if (null != sDeviceToken) {
            _os.write(sDeviceToken, 2);
        }
    }

    /**
     * Static, shared by every instance and created on the first readFrom; passed to the stream as
     * the template for decoding tag 0.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // Passing iPlatform as the default keeps the current value when tag 1 is absent.
        iPlatform = _is.read(iPlatform, 1, false);
        sDeviceToken = _is.readString(2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iPlatform, "iPlatform");
        _ds.display(sDeviceToken, "sDeviceToken");
    }

    public String className() {
        return "ZCOMM.PushBindReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.PushBindReq";
    }

    public UserId tId = null;
    public int iPlatform = 0;
    public String sDeviceToken = "";
}

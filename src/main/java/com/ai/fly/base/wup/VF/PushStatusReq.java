/*
 * Carries a user id, message id, status type and platform code for a push, serialized with the Jce
 * tagged streams under tags 0 to 3. The nested tId is written only when it is non-null and is
 * decoded through a static prototype. The message id, eType and iPlatform are always written.
 * equals, hashCode, display and both stream methods all follow the same four-field order.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushStatusReq extends JceStruct implements Cloneable {
    /**
     * 用户tid
     */
    public UserId tId = null;
    /**
     * 消息id
     */
    public long lMessageId = 0;
    /**
     * 发送状态
     */
    public int eType = 0;
    /**
     * 目标设备
     */
    public int iPlatform = 0;

    public PushStatusReq() {
    }

    /**
     * Stores the arguments directly; the given tId object is shared, not copied.
     */
    public PushStatusReq(UserId tId, long lMessageId, int eType, int iPlatform) {
        this.tId = tId;
        this.lMessageId = lMessageId;
        this.eType = eType;
        this.iPlatform = iPlatform;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushStatusReq that = (PushStatusReq) o;
        return JceUtil.equals(tId, that.tId) &&
                JceUtil.equals(lMessageId, that.lMessageId) &&
                JceUtil.equals(eType, that.eType) &&
                JceUtil.equals(iPlatform, that.iPlatform);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(lMessageId),
                JceUtil.hashCode(eType),
                JceUtil.hashCode(iPlatform)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: tId is shared between the clone and the original; null is returned if
            // cloning throws.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        if (null != tId) {
            out.write(tId, 0);
        }
        // The three numeric fields have no null state and go out even when zero.
        out.write(lMessageId, 1);
        out.write(eType, 2);
        out.write(iPlatform, 3);
    }

    static int cache_eType;
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream in) {
        // The prototype is built on the first read and then reused by every instance as the type
        // template.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // false marks each tag as optional; a missing numeric tag leaves the current field value
        // in place.
        tId = (UserId) in.read(cache_tId, 0, false);
        lMessageId = in.read(lMessageId, 1, false);
        eType = in.read(eType, 2, false);
        iPlatform = in.read(iPlatform, 3, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(tId, "tId");
        _disp.display(lMessageId, "lMessageId");
        _disp.display(eType, "eType");
        _disp.display(iPlatform, "iPlatform");
    }

    public String className() {
        return "VF.PushStatusReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushStatusReq";
    }
}

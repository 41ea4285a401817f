/*
 * Describes one push request and carries it over the Jce tagged form. The request holds a nested
 * base struct and a tag struct, start and end time strings, a country string, start and end
 * version strings, a type, a guid, a message id and a push method. writeTo and readFrom walk tags
 * 0 to 10 in the order the fields are declared, and equals, hashCode and display cover the same
 * eleven fields. Null references are left out on write, while the three numeric fields are always
 * sent. The two nested structs are decoded through static prototype objects shared by every
 * instance.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushInfoReq extends JceStruct implements Cloneable {
    /**
     * 推送基础信息
     */
    public PushInfoBase tPushBase = null;
    /**
     * 用户标签
     */
    public PushUserTags tPushTags = null;
    /**
     * 有效期起始时间
     */
    public String sStartTime = "";
    /**
     * 有效期结束时间
     */
    public String sEndTime = "";
    /**
     * 包含国家
     */
    public String sIncludeCountry = "";
    /**
     * 开始版本
     */
    public String sStartVer = "";
    /**
     * 结束版本
     */
    public String sEndVer = "";
    /**
     * 消息发送对象
     */
    public int iType = 0;
    /**
     * Serialized under tag 8, between iType and lMsgId; its empty-string default is written as is,
     * and only null is skipped.
     */
    public String sGuid = "";
    /**
     * 推送消息唯一标识符
     */
    public long lMsgId = 0;
    /**
     * 推送方式
     */
    public int iPushMethod = 0;

    public PushInfoReq() {
    }

    /**
     * Takes all eleven fields in declaration order and stores them without checks or copies, so
     * the caller's tPushBase and tPushTags objects are shared.
     */
    public PushInfoReq(PushInfoBase tPushBase, PushUserTags tPushTags, String sStartTime, String sEndTime, String sIncludeCountry, String sStartVer, String sEndVer, int iType, String sGuid, long lMsgId, int iPushMethod) {
        this.tPushBase = tPushBase;
        this.tPushTags = tPushTags;
        this.sStartTime = sStartTime;
        this.sEndTime = sEndTime;
        this.sIncludeCountry = sIncludeCountry;
        this.sStartVer = sStartVer;
        this.sEndVer = sEndVer;
        this.iType = iType;
        this.sGuid = sGuid;
        this.lMsgId = lMsgId;
        this.iPushMethod = iPushMethod;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushInfoReq that = (PushInfoReq) o;
        // Compares all eleven fields with JceUtil.equals; this list and the one in hashCode must
        // stay in step.
        return JceUtil.equals(tPushBase, that.tPushBase) &&
                JceUtil.equals(tPushTags, that.tPushTags) &&
                JceUtil.equals(sStartTime, that.sStartTime) &&
                JceUtil.equals(sEndTime, that.sEndTime) &&
                JceUtil.equals(sIncludeCountry, that.sIncludeCountry) &&
                JceUtil.equals(sStartVer, that.sStartVer) &&
                JceUtil.equals(sEndVer, that.sEndVer) &&
                JceUtil.equals(iType, that.iType) &&
                JceUtil.equals(sGuid, that.sGuid) &&
                JceUtil.equals(lMsgId, that.lMsgId) &&
                JceUtil.equals(iPushMethod, that.iPushMethod);
    }

    @Override
    public int hashCode() {
        // Combines the per-field hashes with Arrays.hashCode in declaration order.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tPushBase),
                JceUtil.hashCode(tPushTags),
                JceUtil.hashCode(sStartTime),
                JceUtil.hashCode(sEndTime),
                JceUtil.hashCode(sIncludeCountry),
                JceUtil.hashCode(sStartVer),
                JceUtil.hashCode(sEndVer),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(sGuid),
                JceUtil.hashCode(lMsgId),
                JceUtil.hashCode(iPushMethod)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies references, so the clone shares tPushBase and tPushTags; null is
            // returned if cloning throws.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // Null struct and string fields are skipped, and their tags simply do not appear in the
        // output.
        if (null != tPushBase) {
            out.write(tPushBase, 0);
        }
        if (null != tPushTags) {
            out.write(tPushTags, 1);
        }
        if (null != sStartTime) {
            out.write(sStartTime, 2);
        }
        if (null != sEndTime) {
            out.write(sEndTime, 3);
        }
        if (null != sIncludeCountry) {
            out.write(sIncludeCountry, 4);
        }
        if (null != sStartVer) {
            out.write(sStartVer, 5);
        }
        if (null != sEndVer) {
            out.write(sEndVer, 6);
        }
        // iType, lMsgId and iPushMethod are written unconditionally, zero included.
        out.write(iType, 7);
        if (null != sGuid) {
            out.write(sGuid, 8);
        }
        out.write(lMsgId, 9);
        out.write(iPushMethod, 10);
    }

    /**
     * Type templates for the nested reads, made once on first use and shared across all instances.
     */
    static PushInfoBase cache_tPushBase;
    static PushUserTags cache_tPushTags;

    @Override
    public void readFrom(JceInputStream in) {
        if (cache_tPushBase == null) {
            cache_tPushBase = new PushInfoBase();
        }
        // Reads pass false, so any tag may be missing; the numeric fields fall back to the value
        // they held before the call, so a reused object keeps its old numbers.
        tPushBase = (PushInfoBase) in.read(cache_tPushBase, 0, false);
        if (cache_tPushTags == null) {
            cache_tPushTags = new PushUserTags();
        }
        tPushTags = (PushUserTags) in.read(cache_tPushTags, 1, false);
        sStartTime = in.readString(2, false);
        sEndTime = in.readString(3, false);
        sIncludeCountry = in.readString(4, false);
        sStartVer = in.readString(5, false);
        sEndVer = in.readString(6, false);
        iType = in.read(iType, 7, false);
        sGuid = in.readString(8, false);
        lMsgId = in.read(lMsgId, 9, false);
        iPushMethod = in.read(iPushMethod, 10, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _disp = new JceDisplayer(sb, level);
        _disp.display(tPushBase, "tPushBase");
        _disp.display(tPushTags, "tPushTags");
        _disp.display(sStartTime, "sStartTime");
        _disp.display(sEndTime, "sEndTime");
        _disp.display(sIncludeCountry, "sIncludeCountry");
        _disp.display(sStartVer, "sStartVer");
        _disp.display(sEndVer, "sEndVer");
        _disp.display(iType, "iType");
        _disp.display(sGuid, "sGuid");
        _disp.display(lMsgId, "lMsgId");
        _disp.display(iPushMethod, "iPushMethod");
    }

    public String className() {
        return "VF.PushInfoReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushInfoReq";
    }
}

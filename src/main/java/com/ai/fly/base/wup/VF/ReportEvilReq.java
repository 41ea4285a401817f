/*
 * Builds the report request: the reporting user, a reason code, a target type, two long ids and an
 * email string, serialized under JCE tags 0 to 5. writeTo and readFrom share that numbering, and
 * the nested UserId at tag 0 decodes through a static template shared by all instances. equals,
 * hashCode and display cover the same six fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 举报
 */
public class ReportEvilReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    /**
     * Reason and type are plain ints with no range check here; any value is sent as given.
     */
    public int iReason = 0;
    public int iType = 0;
    public long lId = 0;
    public long lExId = 0;
    /**
     * Empty by default; the constructor accepts null, in which case writeTo omits tag 5.
     */
    public String sEmail = "";

    public ReportEvilReq() {
    }

    public ReportEvilReq(UserId tId, int iReason, int iType, long lId, long lExId, String sEmail) {
        this.tId = tId;
        this.iReason = iReason;
        this.iType = iType;
        this.lId = lId;
        this.lExId = lExId;
        this.sEmail = sEmail;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        ReportEvilReq reportEvilReq = (ReportEvilReq) o;
        return JceUtil.equals(this.tId, reportEvilReq.tId) &&
                JceUtil.equals(this.iReason, reportEvilReq.iReason) &&
                JceUtil.equals(this.iType, reportEvilReq.iType) &&
                JceUtil.equals(this.lId, reportEvilReq.lId) &&
                JceUtil.equals(this.lExId, reportEvilReq.lExId) &&
                JceUtil.equals(this.sEmail, reportEvilReq.sEmail);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.iReason),
                JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.lExId),
                JceUtil.hashCode(this.sEmail)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // tId and sEmail are the only fields that can be left off the stream; the four numbers are
        // always written.
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iReason, 1);
        jceOutputStream.write(this.iType, 2);
        jceOutputStream.write(this.lId, 3);
        jceOutputStream.write(this.lExId, 4);
        if (null != this.sEmail) {
            jceOutputStream.write(this.sEmail, 5);
        }
    }

    /**
     * Lazily created on first read and reused for every later ReportEvilReq decode.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (ReportEvilReq.cache_tId == null) {
            ReportEvilReq.cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(ReportEvilReq.cache_tId, 0, false);
        // Each numeric read uses the current field as its fallback, so a missing tag leaves
        // iReason, iType, lId or lExId unchanged.
        this.iReason = jceInputStream.read(this.iReason, 1, false);
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.lId = jceInputStream.read(this.lId, 3, false);
        this.lExId = jceInputStream.read(this.lExId, 4, false);
        // readString takes no default, so sEmail is replaced by its result rather than kept.
        this.sEmail = jceInputStream.readString(5, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iReason, "iReason");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lId, "lId");
        jceDisplayer.display(this.lExId, "lExId");
        jceDisplayer.display(this.sEmail, "sEmail");
    }

    public String className() {
        return "VF.ReportEvilReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportEvilReq";
    }
}

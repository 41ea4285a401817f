/*
 * Reports a video download: the user id, the moment id, and a material id and type as strings,
 * encoded under JCE tags 0 to 3. writeTo and readFrom must keep that numbering, and the UserId at
 * tag 0 decodes through a static template shared across instances. equals and hashCode compare and
 * hash the same four fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 视频下载上报
 */
public class ReportVideoDownloadReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    public long lMomId = 0;
    /**
     * Both material strings start empty and are still sent; only null values are dropped from the
     * stream.
     */
    public String sMaterialId = "";
    public String sMaterialType = "";

    public ReportVideoDownloadReq() {
    }

    public ReportVideoDownloadReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        ReportVideoDownloadReq reportVideoDownloadReq = (ReportVideoDownloadReq) o;
        return JceUtil.equals(this.tId, reportVideoDownloadReq.tId) &&
                JceUtil.equals(this.lMomId, reportVideoDownloadReq.lMomId) &&
                JceUtil.equals(this.sMaterialId, reportVideoDownloadReq.sMaterialId) &&
                JceUtil.equals(this.sMaterialType, reportVideoDownloadReq.sMaterialType);
    }

    public int hashCode() {
        // Four field hashes h0 to h3 fold as (((31 + h0) * 31 + h1) * 31 + h2) * 31 + h3, so all
        // four at zero give 923521.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.lMomId),
                JceUtil.hashCode(this.sMaterialId),
                JceUtil.hashCode(this.sMaterialType)});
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
        // A null tId omits tag 0, while lMomId at tag 1 is always written.
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        if (null != this.sMaterialId) {
            jceOutputStream.write(this.sMaterialId, 2);
        }
        if (null != this.sMaterialType) {
            jceOutputStream.write(this.sMaterialType, 3);
        }
    }

    /**
     * Created once on first decode and reused by every instance as the tag 0 type template.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream jceInputStream) {
        if (ReportVideoDownloadReq.cache_tId == null) {
            ReportVideoDownloadReq.cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(ReportVideoDownloadReq.cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        // The two string reads replace the fields with readString's result, while lMomId keeps its
        // current value when tag 1 is absent.
        this.sMaterialId = jceInputStream.readString(2, false);
        this.sMaterialType = jceInputStream.readString(3, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.sMaterialId, "sMaterialId");
        jceDisplayer.display(this.sMaterialType, "sMaterialType");
    }

    public String className() {
        return "VF.ReportVideoDownloadReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoDownloadReq";
    }
}

/*
 * Reports video browsing: a user id plus a list of VideoBrowseInfo records, sent as JCE tags 0 and
 * 1. Decoding both tags relies on static templates shared by every instance: a blank UserId, and a
 * one-element list whose element gives the stream the type to decode each entry into. writeTo
 * skips either field when it is null.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 视频浏览上报接口
 */
public class ReportVideoBrowseReq extends JceStruct implements Cloneable {

    public UserId tId = null;
    /**
     * Null by default, so nothing is sent at tag 1 until a list is assigned.
     */
    public ArrayList<VideoBrowseInfo> vBrowseInfo = null;

    public ReportVideoBrowseReq() {
    }

    public ReportVideoBrowseReq(UserId tId, ArrayList<VideoBrowseInfo> vBrowseInfo) {
        this.tId = tId;
        this.vBrowseInfo = vBrowseInfo;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        ReportVideoBrowseReq reportVideoBrowseReq = (ReportVideoBrowseReq) o;
        return JceUtil.equals(this.tId, reportVideoBrowseReq.tId) &&
                JceUtil.equals(this.vBrowseInfo, reportVideoBrowseReq.vBrowseInfo);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.vBrowseInfo)});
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
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        // An empty list is still written; only null is skipped.
        if (null != this.vBrowseInfo) {
            jceOutputStream.write(this.vBrowseInfo, 1);
        }
    }

    static UserId cache_tId;
    /**
     * After first use it holds exactly one blank VideoBrowseInfo, the element type template for
     * tag 1.
     */
    static ArrayList<VideoBrowseInfo> cache_vBrowseInfo;

    public void readFrom(JceInputStream jceInputStream) {
        if (ReportVideoBrowseReq.cache_tId == null) {
            ReportVideoBrowseReq.cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(ReportVideoBrowseReq.cache_tId, 0, false);
        // Built on the first readFrom and reused afterwards, so later reads skip this setup.
        if (ReportVideoBrowseReq.cache_vBrowseInfo == null) {
            ReportVideoBrowseReq.cache_vBrowseInfo = new ArrayList();
            VideoBrowseInfo videoBrowseInfo = new VideoBrowseInfo();
            ReportVideoBrowseReq.cache_vBrowseInfo.add(videoBrowseInfo);
        }
        //noinspection unchecked
        this.vBrowseInfo = (ArrayList<VideoBrowseInfo>) jceInputStream.read(ReportVideoBrowseReq.cache_vBrowseInfo, 1, false);
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.vBrowseInfo, "vBrowseInfo");
    }

    public String className() {
        return "VF.ReportVideoBrowseReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoBrowseReq";
    }
}

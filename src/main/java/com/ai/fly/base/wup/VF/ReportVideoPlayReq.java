/*
 * Carries one video-play report (a UserId, a long moment id, material id and type strings, and an
 * int duration) and converts it to and from the tagged JCE wire format. writeTo and readFrom must
 * agree on tags 0 to 4 in field order, and equals, hashCode and display walk the same five fields
 * in that same order. The static cache_tId is state shared by every instance, and only readFrom
 * uses it.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportVideoPlayReq extends JceStruct implements Cloneable {
    /**
     * Template UserId handed to the stream when reading tag 0. It is created lazily on the first
     * readFrom and then reused by every instance.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0;
    public String sMaterialId = "";
    public String sMaterialType = "";
    public int iDuration = 0;

    public ReportVideoPlayReq() {
    }

    public ReportVideoPlayReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType, int iDuration) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
        this.iDuration = iDuration;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // ReportVideoPlayReq.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ReportVideoPlayReq req = (ReportVideoPlayReq) other;
        return JceUtil.equals(tId, req.tId) && JceUtil.equals(lMomId, req.lMomId) && JceUtil.equals(sMaterialId, req.sMaterialId) && JceUtil.equals(sMaterialType, req.sMaterialType) && JceUtil.equals(iDuration, req.iDuration);
    }

    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal requests hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(lMomId), JceUtil.hashCode(sMaterialId), JceUtil.hashCode(sMaterialType), JceUtil.hashCode(iDuration)});
    }

    public Object clone() {
        Object obj = null;
        try {
            // If super.clone throws, the exception is dropped and null is returned.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void writeTo(JceOutputStream _os) {
        UserId userId = this.tId;
        // A null reference is skipped, which leaves its tag absent, while the primitives at tags 1
        // and 4 are always written. For example, with sMaterialType null the stream holds tags 0,
        // 1, 2 and 4.
        if (userId != null) {
            _os.write(userId, 0);
        }
        long momId = this.lMomId;
        _os.write(momId, 1);
        String materialId = this.sMaterialId;
        if (materialId != null) {
            _os.write(materialId, 2);
        }
        String materialType = this.sMaterialType;
        if (materialType != null) {
            _os.write(materialType, 3);
        }
        int duration = this.iDuration;
        _os.write(duration, 4);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Every tag is optional on read. For the primitives the current field value is the
        // fallback when the tag is missing.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.sMaterialId = _is.readString(2, false);
        this.sMaterialType = _is.readString(3, false);
        this.iDuration = _is.read(this.iDuration, 4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.sMaterialId, "sMaterialId");
        _ds.display(this.sMaterialType, "sMaterialType");
        _ds.display(this.iDuration, "iDuration");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ReportVideoPlayReq";
    }

    public String className() {
        return "VF.ReportVideoPlayReq";
    }
}

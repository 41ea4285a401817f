/*
 * Describes one share action: a UserId, a long moment id, material id and material type strings,
 * and a channel string, mapped to JCE tags 0 to 4. tId and the three strings are left out of the
 * stream when null. lMomId at tag 1 is the one field always written. readFrom reuses one static
 * UserId template across all instances, created on its first call.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareVideoReq extends JceStruct implements Cloneable {
    /**
     * Template UserId passed to the stream when decoding tag 0. It is static, so every
     * ShareVideoReq shares it.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0;
    public String sMaterialId = "";
    public String sMaterialType = "";
    public String sChannel = "";

    public ShareVideoReq() {
    }

    public ShareVideoReq(UserId tId, long lMomId, String sMaterialId, String sMaterialType, String sChannel) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sMaterialId = sMaterialId;
        this.sMaterialType = sMaterialType;
        this.sChannel = sChannel;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        ShareVideoReq req = (ShareVideoReq) other;
        // All five fields must match, compared in tag order.
        return JceUtil.equals(this.tId, req.tId) && JceUtil.equals(this.lMomId, req.lMomId) && JceUtil.equals(this.sMaterialId, req.sMaterialId) && JceUtil.equals(this.sMaterialType, req.sMaterialType) && JceUtil.equals(this.sChannel, req.sChannel);
    }

    public int hashCode() {
        // Combines the same five field hashes that equals compares, so equal requests hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sMaterialId), JceUtil.hashCode(this.sMaterialType), JceUtil.hashCode(this.sChannel)});
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void writeTo(JceOutputStream _os) {
        UserId userId = this.tId;
        // Null checks test for null, not emptiness. For example, a request with tId null and
        // sChannel set to an empty string writes tags 1 to 4, because the empty string is still
        // written.
        if (userId != null) {
            _os.write(userId, 0);
        }
        _os.write(this.lMomId, 1);
        String materialId = this.sMaterialId;
        if (materialId != null) {
            _os.write(materialId, 2);
        }
        String materialType = this.sMaterialType;
        if (materialType != null) {
            _os.write(materialType, 3);
        }
        String channel = this.sChannel;
        if (channel != null) {
            _os.write(channel, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        // The lazy creation runs once, and later calls of readFrom on any instance reuse the same
        // object.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // When tag 1 is missing, lMomId keeps its current value, 0 on a fresh instance.
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.sMaterialId = _is.readString(2, false);
        this.sMaterialType = _is.readString(3, false);
        // The string tags 2 to 4 are read with readString, which takes no fallback, so the
        // defaults are not passed in.
        this.sChannel = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.sMaterialId, "sMaterialId");
        _ds.display(this.sMaterialType, "sMaterialType");
        _ds.display(this.sChannel, "sChannel");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.ShareVideoReq";
    }

    public String className() {
        return "VF.ShareVideoReq";
    }
}

/*
 * Request that pairs a UserId at tag 0 with a UserBase at tag 1 and an int eMod at tag 2, and
 * encodes or decodes them in JCE form. readFrom builds the two static templates on first use and
 * shares them with every instance. writeTo omits either nested struct when it is null but always
 * writes eMod.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SetUserInfoReq extends JceStruct implements Cloneable {
    static int cache_eMod;
    /**
     * Static templates for decoding tag 1 (this one) and tag 0 (cache_tId). They are shared across
     * all instances and created lazily in readFrom.
     */
    static UserBase cache_tBase;
    static UserId cache_tId;
    public UserId tId = null;
    public UserBase tBase = null;
    public int eMod = 0;

    public SetUserInfoReq() {
    }

    public SetUserInfoReq(UserId tId, UserBase tBase, int eMod) {
        this.tId = tId;
        this.tBase = tBase;
        this.eMod = eMod;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        SetUserInfoReq req = (SetUserInfoReq) other;
        // All three fields must match, compared in tag order.
        return JceUtil.equals(this.tId, req.tId) && JceUtil.equals(this.tBase, req.tBase) && JceUtil.equals(this.eMod, req.eMod);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tBase), JceUtil.hashCode(this.eMod)});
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
        // Both nested structs are optional. For example, with tId null and tBase set, only tags 1
        // and 2 are written.
        if (userId != null) {
            _os.write(userId, 0);
        }
        UserBase userBase = this.tBase;
        if (userBase != null) {
            _os.write(userBase, 1);
        }
        _os.write(this.eMod, 2);
    }

    public void readFrom(JceInputStream _is) {
        // Each template is created before its read call, because read is handed the template
        // object.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) _is.read(cache_tBase, 1, false);
        // eMod keeps its current value, 0 on a fresh instance, when tag 2 is absent.
        this.eMod = _is.read(this.eMod, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.tBase, "tBase");
        // Nested structs are displayed through JceDisplayer at the given _level, after tId and
        // before eMod.
        _ds.display(this.eMod, "eMod");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SetUserInfoReq";
    }

    public String className() {
        return "VF.SetUserInfoReq";
    }
}

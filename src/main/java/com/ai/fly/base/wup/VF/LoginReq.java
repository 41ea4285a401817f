/*
 * Puts a login request into the JCE wire format and reads it back. writeTo lays out the five
 * fields under tags 0 to 4 in the order they are declared, and readFrom reads the same tags. A tag
 * number must therefore keep its field on both sides. Every read passes false for required, so a
 * stream that omits a tag still decodes, and the field keeps its default or comes back empty.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Login request: iLoginMethod 1 = Facebook, 2 = Google; the open id and the tokens come from the account SDK.
 */
public class LoginReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iLoginMethod = 0;
    public String sOpenId = "";
    public String sIdToken = "";
    public String sBusinessToken = "";

    public LoginReq() {
    }

    public LoginReq(UserId tId, int iLoginMethod, String sOpenId, String sIdToken, String sBusinessToken) {
        this.tId = tId;
        this.iLoginMethod = iLoginMethod;
        this.sOpenId = sOpenId;
        this.sIdToken = sIdToken;
        this.sBusinessToken = sBusinessToken;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LoginReq t = (LoginReq) o;
        // All five fields are compared, tokens included. Two requests for the same user and method
        // with different tokens are therefore unequal.
        return JceUtil.equals(tId, t.tId)
                && JceUtil.equals(iLoginMethod, t.iLoginMethod)
                && JceUtil.equals(sOpenId, t.sOpenId)
                && JceUtil.equals(sIdToken, t.sIdToken)
                && JceUtil.equals(sBusinessToken, t.sBusinessToken);
    }

    public int hashCode() {
        // Combines the hashes of the same five fields that equals uses, so equal requests hash
        // alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iLoginMethod), JceUtil.hashCode(sOpenId), JceUtil.hashCode(sIdToken), JceUtil.hashCode(sBusinessToken)});
    }

    /**
     * Object.clone copies the fields one by one, so the copy shares its UserId with the original.
     * Null is returned only if super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String className() {
        return "VF.LoginReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        // A primitive has no null, so iLoginMethod is written every time, 0 included, and a reader
        // always finds tag 1.
        _os.write(iLoginMethod, 1);
        if (null != sOpenId) {
            _os.write(sOpenId, 2);
        }
        if (null != sIdToken) {
            _os.write(sIdToken, 3);
        }
        if (null != sBusinessToken) {
            _os.write(sBusinessToken, 4);
        }
    }

    /**
     * Shared prototype for decoding tag 0. It is made on the first readFrom of any LoginReq and
     * tells the stream to build a UserId.
     */
    static UserId cache_tId;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        // The current value is passed as the default, so if tag 1 is absent, iLoginMethod stays as
        // it was (0 on a new object).
        iLoginMethod = _is.read(iLoginMethod, 1, false);
        sOpenId = _is.readString(2, false);
        sIdToken = _is.readString(3, false);
        sBusinessToken = _is.readString(4, false);
    }

    /**
     * The debug text holds both tokens in full.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tId, "tId");
        _ds.display(iLoginMethod, "iLoginMethod");
        _ds.display(sOpenId, "sOpenId");
        _ds.display(sIdToken, "sIdToken");
        _ds.display(sBusinessToken, "sBusinessToken");
    }
}

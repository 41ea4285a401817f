/*
 * Response holding a message string at tag 0 and an optional UserBase at tag 1, converted to and
 * from JCE form. Either field is skipped on write when it is null. readFrom reads both tags as
 * optional and creates the shared static UserBase template on first use.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SetUserInfoRsp extends JceStruct implements Cloneable {
    /**
     * Shared by every instance, and only readFrom creates or reads it.
     */
    static UserBase cache_tBase;
    public String sMsg = "";
    public UserBase tBase = null;

    public SetUserInfoRsp() {
    }

    public SetUserInfoRsp(String sMsg, UserBase tBase) {
        this.sMsg = sMsg;
        this.tBase = tBase;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        SetUserInfoRsp rsp = (SetUserInfoRsp) other;
        // Two responses are equal only when both the message and the nested UserBase match through
        // JceUtil.equals.
        return JceUtil.equals(this.sMsg, rsp.sMsg) && JceUtil.equals(this.tBase, rsp.tBase);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tBase)});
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
        // With both fields null nothing is written. With only sMsg null, just tag 1 is emitted.
        String msg = this.sMsg;
        if (msg != null) {
            _os.write(msg, 0);
        }
        UserBase userBase = this.tBase;
        if (userBase != null) {
            _os.write(userBase, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Built once and reused, because read needs a UserBase object to decode tag 1.
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) _is.read(cache_tBase, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.tBase, "tBase");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SetUserInfoRsp";
    }

    public String className() {
        return "VF.SetUserInfoRsp";
    }
}

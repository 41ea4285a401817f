/*
 * Basic user profile encoded as JCE tags 0 to 3: a long id, a nickname string, an icon string and
 * an int gender code. The two strings are omitted on write when null, while lUid and eGender are
 * always written. SetUserInfoReq and SetUserInfoRsp embed it and decode it through their own
 * static UserBase templates.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserBase extends JceStruct implements Cloneable {
    static int cache_eGender;
    public long lUid = 0;
    public String sNickname = "";
    public String sIcon = "";
    /**
     * Starts as the EG_MALE value of Gender2. readFrom passes the current value as the fallback, so
     * on a fresh instance a stream without tag 3 leaves this default in place.
     */
    public int eGender = Gender2.EG_MALE.getValue();

    public UserBase() {
    }

    public UserBase(long lUid, String sNickname, String sIcon, int eGender) {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.eGender = eGender;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        UserBase userBase = (UserBase) other;
        // Compares all four fields. eGender is compared as a plain int, not as a Gender2 value.
        return JceUtil.equals(this.lUid, userBase.lUid) && JceUtil.equals(this.sNickname, userBase.sNickname) && JceUtil.equals(this.sIcon, userBase.sIcon) && JceUtil.equals(this.eGender, userBase.eGender);
    }

    public int hashCode() {
        // Uses the same four fields as equals, so equal profiles hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.eGender)});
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
        // lUid goes first at tag 0. A null nickname or icon drops tag 1 or tag 2, so with sIcon
        // null the tags written are 0, 1 and 3.
        _os.write(this.lUid, 0);
        String nickname = this.sNickname;
        if (nickname != null) {
            _os.write(nickname, 1);
        }
        String icon = this.sIcon;
        if (icon != null) {
            _os.write(icon, 2);
        }
        _os.write(this.eGender, 3);
    }

    public void readFrom(JceInputStream _is) {
        // lUid falls back to its current value when tag 0 is absent. The two strings are read with
        // no fallback argument.
        this.lUid = _is.read(this.lUid, 0, false);
        this.sNickname = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
        this.eGender = _is.read(this.eGender, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIcon, "sIcon");
        // Fields are printed in tag order, with eGender shown as its raw int.
        _ds.display(this.eGender, "eGender");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.UserBase";
    }

    public String className() {
        return "VF.UserBase";
    }
}

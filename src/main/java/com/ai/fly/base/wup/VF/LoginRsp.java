/*
 * Puts a login reply into the JCE wire format and reads it back, using tags 0 to 3 in field order:
 * tProfile, sToken, iNew, sMsg. writeTo and readFrom must keep the same tag for each field. No tag
 * is required on read, so a reply that lacks the profile or the message still decodes.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Login response: the profile, the session token, iNew > 0 for a new account, and the server's message.
 */
public class LoginRsp extends JceStruct implements Cloneable {
    public UserProfile tProfile = null;
    public String sToken = "";
    public int iNew = 0;
    public String sMsg = "";

    public LoginRsp() {
    }

    public LoginRsp(UserProfile tProfile, String sToken, int iNew, String sMsg) {
        this.tProfile = tProfile;
        this.sToken = sToken;
        this.iNew = iNew;
        this.sMsg = sMsg;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LoginRsp t = (LoginRsp) o;
        // Compares the nested profile struct, the token, the flag and the message. All four must
        // match.
        return JceUtil.equals(tProfile, t.tProfile)
                && JceUtil.equals(sToken, t.sToken)
                && JceUtil.equals(iNew, t.iNew)
                && JceUtil.equals(sMsg, t.sMsg);
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tProfile), JceUtil.hashCode(sToken), JceUtil.hashCode(iNew), JceUtil.hashCode(sMsg)});
    }

    /**
     * Object.clone makes a field-by-field copy, so tProfile is shared with the original, not
     * duplicated.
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
        return "VF.LoginRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.LoginRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (null != tProfile) {
            _os.write(tProfile, 0);
        }
        if (null != sToken) {
            _os.write(sToken, 1);
        }
        // iNew is an int, so it always goes out, even when it is 0 for an existing account.
        _os.write(iNew, 2);
        if (null != sMsg) {
            _os.write(sMsg, 3);
        }
    }

    /**
     * Prototype that tells the stream to decode tag 0 as a UserProfile. It is made once, on the
     * first readFrom, and is shared by all LoginRsp objects.
     */
    static UserProfile cache_tProfile;

    public void readFrom(JceInputStream _is) {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
        sToken = _is.readString(1, false);
        // Passing iNew as the default keeps its current value when tag 2 is missing.
        iNew = _is.read(iNew, 2, false);
        sMsg = _is.readString(3, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(tProfile, "tProfile");
        _ds.display(sToken, "sToken");
        _ds.display(iNew, "iNew");
        _ds.display(sMsg, "sMsg");
    }
}

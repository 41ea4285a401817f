/*
 * Carries a user's app id, uid, version, guid and country as a JCE struct, encoded field by field
 * under tags 0 to 4. writeTo and readFrom must use the same tag for each field, and equals,
 * hashCode and display cover the same five fields.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 用户信息描述
 */
public class UserId extends JceStruct implements Cloneable {
    
    /**
     * 应用的AppId
     */
    public int iAppId = 0;
    
    /**
     * 用户的Uid
     */
    public long lUid = 0L;
    
    public String sVersion = "";
    
    public String sGuid = "";
    
    /**
     * 国家代码
     */
    public String sCountry = "";
    
    public UserId() {
    }
    
    public UserId(int iAppId, long lUid, String sVersion, String sGuid, String sCountry) {
        this.iAppId = iAppId;
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserId that = (UserId) o;
        // Two instances are equal only when all five fields match, and hashCode combines the same
        // five fields, so equal objects hash alike.
        return JceUtil.equals(iAppId, that.iAppId) &&
               JceUtil.equals(lUid, that.lUid) &&
               JceUtil.equals(sVersion, that.sVersion) &&
               JceUtil.equals(sGuid, that.sGuid) &&
               JceUtil.equals(sCountry, that.sCountry);
    }
    
    @Override
    public int hashCode() {
        // Puts the per-field hashes into an int array so that Arrays.hashCode mixes them in field
        // order.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iAppId),
                JceUtil.hashCode(lUid),
                JceUtil.hashCode(sVersion),
                JceUtil.hashCode(sGuid),
                JceUtil.hashCode(sCountry)
        });
    }
    
    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies the fields shallowly, so the strings are shared with the copy.
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
            // It should be impossible to get here.
        }
        return o;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags 0 and 1 are always written. Each string is written only when it is non-null, so a
        // null field is left out of the encoded output rather than written as an empty value.
        _os.write(this.iAppId, 0);
        _os.write(this.lUid, 1);
        if (null != this.sVersion) {
            _os.write(this.sVersion, 2);
        }
        if (null != this.sGuid) {
            _os.write(this.sGuid, 3);
        }
        if (null != this.sCountry) {
            _os.write(this.sCountry, 4);
        }
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        // Reads each field under the same tag that writeTo used; the false argument marks every
        // tag as not required.
        this.iAppId = _is.read(this.iAppId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.sVersion = _is.readString(2, false);
        this.sGuid = _is.readString(3, false);
        this.sCountry = _is.readString(4, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        // Appends each field with its name at the given indent level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iAppId, "iAppId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sGuid, "sGuid");
        _ds.display(this.sCountry, "sCountry");
    }
    
    public String className() {
        return "ZCOMM.UserId";
    }
    
    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.UserId";
    }
}

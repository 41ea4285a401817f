/*
 * Jce response of nine strings under tags 0 to 8, a message plus eight access and upload values.
 * Each field is written only when non-null and read as optional, and equals, hashCode and display
 * cover all nine in tag order, so adding a field means updating all five methods and the nine-slot
 * hash array.
 */
package com.ai.fly.base.wup.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 返回STS 信息
 *
 */
public class STSRsp extends JceStruct implements Cloneable {
    public STSRsp() {
    }

    /**
     * Arguments are positional and all Strings, so callers must keep this order: message, key
     * secret, key id, token, expiration, domain, file name, endpoint, bucket; a swap still
     * compiles.
     */
    public STSRsp(String sMsg, String sAccessKeySecret, String sAccessKeyId,
                  String sSecurityToken, String sExpiration, String sDomain,
                  String sFilename, String sEndpoint, String sBucketName) {
        super();
        this.sMsg = sMsg;
        this.sAccessKeySecret = sAccessKeySecret;
        this.sAccessKeyId = sAccessKeyId;
        this.sSecurityToken = sSecurityToken;
        this.sExpiration = sExpiration;
        this.sDomain = sDomain;
        this.sFilename = sFilename;
        this.sEndpoint = sEndpoint;
        this.sBucketName = sBucketName;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        STSRsp t = (STSRsp) o;
        // Short-circuits at the first differing field, comparing in tag order 0 to 8.
        return (JceUtil.equals(sMsg, t.sMsg)
                && JceUtil.equals(sAccessKeySecret, t.sAccessKeySecret)
                && JceUtil.equals(sAccessKeyId, t.sAccessKeyId)
                && JceUtil.equals(sSecurityToken, t.sSecurityToken)
                && JceUtil.equals(sExpiration, t.sExpiration)
                && JceUtil.equals(sDomain, t.sDomain)
                && JceUtil.equals(sFilename, t.sFilename)
                && JceUtil.equals(sEndpoint, t.sEndpoint) && JceUtil.equals(
                sBucketName, t.sBucketName));
    }

    public int hashCode() {
        // Array size 9 must match the field count; Arrays.hashCode then folds the nine hashes with
        // multiplier 31.
        int[] a = new int[9];
        a[0] = JceUtil.hashCode(sMsg);
        a[1] = JceUtil.hashCode(sAccessKeySecret);
        a[2] = JceUtil.hashCode(sAccessKeyId);
        a[3] = JceUtil.hashCode(sSecurityToken);
        a[4] = JceUtil.hashCode(sExpiration);
        a[5] = JceUtil.hashCode(sDomain);
        a[6] = JceUtil.hashCode(sFilename);
        a[7] = JceUtil.hashCode(sEndpoint);
        a[8] = JceUtil.hashCode(sBucketName);
        return Arrays.hashCode(a);
    }

    public Object clone() {
        Object o = null;
        try {
            // Returns null if the superclass clone throws.
            o = super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return o;
    }

    /**
     * Nine independent null checks: defaults are empty strings, so a fresh response writes every
     * tag, while a field set to null is left out of the stream.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        if (null != sAccessKeySecret) {
            _os.write(sAccessKeySecret, 1);
        }
        if (null != sAccessKeyId) {
            _os.write(sAccessKeyId, 2);
        }
        if (null != sSecurityToken) {
            _os.write(sSecurityToken, 3);
        }
        if (null != sExpiration) {
            _os.write(sExpiration, 4);
        }
        if (null != sDomain) {
            _os.write(sDomain, 5);
        }
        if (null != sFilename) {
            _os.write(sFilename, 6);
        }
        if (null != sEndpoint) {
            _os.write(sEndpoint, 7);
        }
        if (null != sBucketName) {
            _os.write(sBucketName, 8);
        }
    }

    /**
     * Each tag is optional, so a stream holding only tag 0, say, still decodes; the other eight
     * fields take whatever readString returns for an absent tag.
     */
    public void readFrom(JceInputStream _is) {
        sMsg = _is.readString(0, false);
        sAccessKeySecret = _is.readString(1, false);
        sAccessKeyId = _is.readString(2, false);
        sSecurityToken = _is.readString(3, false);
        sExpiration = _is.readString(4, false);
        sDomain = _is.readString(5, false);
        sFilename = _is.readString(6, false);
        sEndpoint = _is.readString(7, false);
        sBucketName = _is.readString(8, false);
    }

    /**
     * Writes all nine fields, labelled by name, into the builder at the given indent level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sMsg, "sMsg");
        _ds.display(sAccessKeySecret, "sAccessKeySecret");
        _ds.display(sAccessKeyId, "sAccessKeyId");
        _ds.display(sSecurityToken, "sSecurityToken");
        _ds.display(sExpiration, "sExpiration");
        _ds.display(sDomain, "sDomain");
        _ds.display(sFilename, "sFilename");
        _ds.display(sEndpoint, "sEndpoint");
        _ds.display(sBucketName, "sBucketName");
    }

    /**
     * Returns the module-qualified short name; fullClassName below adds the Java package.
     */
    public String className() {
        return "ZCOMM.STSRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.STSRsp";
    }

    //错误消息
    public String sMsg = "";

    //访问密钥
    public String sAccessKeySecret = "";

    //key id
    public String sAccessKeyId = "";

    //Token
    public String sSecurityToken = "";

    //超时时间
    public String sExpiration = "";

    //上传域名
    public String sDomain = "";

    //上传文件名
    public String sFilename = "";

    //服务地点
    public String sEndpoint = "";

    //桶名称
    public String sBucketName = "";
}

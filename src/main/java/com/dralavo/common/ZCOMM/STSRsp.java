/*
 * Response message carrying temporary storage credentials (key id, key secret, security token and
 * expiry) plus message text, domain, file name, endpoint and bucket name, all as strings. writeTo
 * emits each non-null field under tags 0 to 8, and readFrom reads the same tags back in the same
 * order, so these tag numbers are the wire contract shared by both methods and by any peer. equals
 * and hashCode cover all nine fields, and display prints them with their names.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class STSRsp extends JceStruct implements Cloneable
{
	/**
	 * 返回信息
	 */
	public String sMsg = "";

	/**
	 * sts秘钥
	 */
	public String sAccessKeySecret = "";

	/**
	 * sts key id
	 */
	public String sAccessKeyId = "";

	/**
	 * 安全token
	 */
	public String sSecurityToken = "";

	/**
	 * 过期时间
	 */
	public String sExpiration = "";

	/**
	 * 请求域名
	 */
	public String sDomain = "";

	/**
	 * 文件名
	 */
	public String sFilename = "";

	public String sEndpoint = "";

	public String sBucketName = "";

	public STSRsp()
	{
	}

	/**
	 * Assigns all nine fields as given; a null argument is kept as null and later skipped by
	 * writeTo.
	 */
	public STSRsp(String sMsg, String sAccessKeySecret, String sAccessKeyId, String sSecurityToken, String sExpiration, String sDomain, String sFilename, String sEndpoint, String sBucketName)
	{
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

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		STSRsp sTSRsp = (STSRsp) o;

		// Each of the nine fields must compare equal through JceUtil.equals.
		return JceUtil.equals(sMsg, sTSRsp.sMsg) && JceUtil.equals(sAccessKeySecret, sTSRsp.sAccessKeySecret) && JceUtil.equals(sAccessKeyId, sTSRsp.sAccessKeyId) && JceUtil.equals(sSecurityToken, sTSRsp.sSecurityToken) && JceUtil.equals(sExpiration, sTSRsp.sExpiration) && JceUtil.equals(sDomain, sTSRsp.sDomain) && JceUtil.equals(sFilename, sTSRsp.sFilename) && JceUtil.equals(sEndpoint, sTSRsp.sEndpoint) && JceUtil.equals(sBucketName, sTSRsp.sBucketName);
	}

	@Override
	public int hashCode()
	{
		// Combines the per-field hashes in the same field order as equals, so equal objects get
		// equal hashes.
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(sMsg),
						JceUtil.hashCode(sAccessKeySecret),
						JceUtil.hashCode(sAccessKeyId),
						JceUtil.hashCode(sSecurityToken),
						JceUtil.hashCode(sExpiration),
						JceUtil.hashCode(sDomain),
						JceUtil.hashCode(sFilename),
						JceUtil.hashCode(sEndpoint),
						JceUtil.hashCode(sBucketName)
				});
	}

	@Override
	public Object clone(){
		Object o = null;
		try
		{
			// Object.clone copies field references, so the clone shares the same string instances.
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// A null field writes nothing, so the reader finds that tag absent.
		if(null != this.sMsg) {
			_os.write(this.sMsg, 0);
		}

		if(null != this.sAccessKeySecret) {
			_os.write(this.sAccessKeySecret, 1);
		}

		if(null != this.sAccessKeyId) {
			_os.write(this.sAccessKeyId, 2);
		}

		if(null != this.sSecurityToken) {
			_os.write(this.sSecurityToken, 3);
		}

		if(null != this.sExpiration) {
			_os.write(this.sExpiration, 4);
		}

		if(null != this.sDomain) {
			_os.write(this.sDomain, 5);
		}

		if(null != this.sFilename) {
			_os.write(this.sFilename, 6);
		}

		if(null != this.sEndpoint) {
			_os.write(this.sEndpoint, 7);
		}

		if(null != this.sBucketName) {
			_os.write(this.sBucketName, 8);
		}

	}

	public void readFrom(JceInputStream _is) {
		// Tags here must match those in writeTo; each read passes false so the tag is treated as
		// optional.
		this.sMsg = _is.readString(0, false);
		this.sAccessKeySecret = _is.readString(1, false);
		this.sAccessKeyId = _is.readString(2, false);
		this.sSecurityToken = _is.readString(3, false);
		this.sExpiration = _is.readString(4, false);
		this.sDomain = _is.readString(5, false);
		this.sFilename = _is.readString(6, false);
		this.sEndpoint = _is.readString(7, false);
		this.sBucketName = _is.readString(8, false);
	}

	public void display(StringBuilder _os, int _level) {
		// Appends each field with its name to the builder at the given indent level, in tag order.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
		_ds.display(this.sAccessKeySecret, "sAccessKeySecret");
		_ds.display(this.sAccessKeyId, "sAccessKeyId");
		_ds.display(this.sSecurityToken, "sSecurityToken");
		_ds.display(this.sExpiration, "sExpiration");
		_ds.display(this.sDomain, "sDomain");
		_ds.display(this.sFilename, "sFilename");
		_ds.display(this.sEndpoint, "sEndpoint");
		_ds.display(this.sBucketName, "sBucketName");
	}

	public String className()
	{
		// Short name with the ZCOMM module prefix; fullClassName gives the Java package path
		// instead.
		return "ZCOMM.STSRsp";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.STSRsp";
	}
}

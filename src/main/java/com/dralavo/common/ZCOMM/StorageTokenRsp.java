/*
 * Response carrying a storage access token with its type, an expiry held as an int, and message,
 * domain, file name and cache-control strings. writeTo writes tags 0 to 6 in field order, skipping
 * null strings but always writing the int expiry under tag 3, and readFrom reads the same tags
 * back. equals and hashCode cover all seven fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StorageTokenRsp extends JceStruct implements Cloneable
{
	/**
	 * 返回信息
	 */
	public String sMsg = "";

	/**
	 * token
	 */
	public String sAccessToken = "";

	/**
	 * Sent under tag 2, between the token and the expiry.
	 */
	public String sTokenType = "";

	/**
	 * 过期时间
	 */
	public int iExpiration = 0;

	/**
	 * 请求域名
	 */
	public String sDomain = "";

	/**
	 * 文件名称
	 */
	public String sFilename = "";

	/**
	 * 缓存控制
	 */
	public String sCacheControl = "";

	public StorageTokenRsp()
	{
	}

	/**
	 * Parameter order follows the tag order, with the int expiry fourth.
	 */
	public StorageTokenRsp(String sMsg, String sAccessToken, String sTokenType, int iExpiration, String sDomain, String sFilename, String sCacheControl)
	{
		this.sMsg = sMsg;
		this.sAccessToken = sAccessToken;
		this.sTokenType = sTokenType;
		this.iExpiration = iExpiration;
		this.sDomain = sDomain;
		this.sFilename = sFilename;
		this.sCacheControl = sCacheControl;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		StorageTokenRsp that = (StorageTokenRsp) o;

		// The int iExpiration goes through JceUtil.equals alongside the strings; all seven must
		// match.
		return JceUtil.equals(sMsg, that.sMsg) && JceUtil.equals(sAccessToken, that.sAccessToken) && JceUtil.equals(sTokenType, that.sTokenType) && JceUtil.equals(iExpiration, that.iExpiration) && JceUtil.equals(sDomain, that.sDomain) && JceUtil.equals(sFilename, that.sFilename) && JceUtil.equals(sCacheControl, that.sCacheControl);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(sMsg),
						JceUtil.hashCode(sAccessToken),
						JceUtil.hashCode(sTokenType),
						JceUtil.hashCode(iExpiration),
						JceUtil.hashCode(sDomain),
						JceUtil.hashCode(sFilename),
						JceUtil.hashCode(sCacheControl)
				});
	}

	@Override
	public Object clone(){
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		// Shallow copy: the strings are shared and the int is copied by value.
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if(null != this.sMsg) {
			_os.write(this.sMsg, 0);
		}

		if(null != this.sAccessToken) {
			_os.write(this.sAccessToken, 1);
		}

		if(null != this.sTokenType) {
			_os.write(this.sTokenType, 2);
		}
		// An int cannot be null, so tag 3 is always on the wire, even when the value is 0.
		_os.write(this.iExpiration, 3);

		if(null != this.sDomain) {
			_os.write(this.sDomain, 4);
		}

		if(null != this.sFilename) {
			_os.write(this.sFilename, 5);
		}

		if(null != this.sCacheControl) {
			_os.write(this.sCacheControl, 6);
		}

	}

	public void readFrom(JceInputStream _is) {
		this.sMsg = _is.readString(0, false);
		this.sAccessToken = _is.readString(1, false);
		this.sTokenType = _is.readString(2, false);
		// Passing the current iExpiration selects the int overload of read; the result replaces
		// the field.
		this.iExpiration = _is.read(iExpiration, 3, false);
		this.sDomain = _is.readString(4, false);
		this.sFilename = _is.readString(5, false);
		this.sCacheControl = _is.readString(6, false);
	}

	public void display(StringBuilder _os, int _level) {
		// Prints all seven fields with their names, in tag order.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
		_ds.display(this.sAccessToken, "sAccessToken");
		_ds.display(this.sTokenType, "sTokenType");
		_ds.display(this.iExpiration, "iExpiration");
		_ds.display(this.sDomain, "sDomain");
		_ds.display(this.sFilename, "sFilename");
		_ds.display(this.sCacheControl, "sCacheControl");
	}

	public String className()
	{
		// Returns the name with the ZCOMM module prefix, unlike fullClassName's Java package path.
		return "ZCOMM.StorageTokenRsp";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.StorageTokenRsp";
	}
}

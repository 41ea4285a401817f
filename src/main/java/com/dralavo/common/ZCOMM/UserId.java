/*
 * User identity message made of app id, numeric user id, version, terminal id and country. writeTo
 * always writes the app id and user id under tags 0 and 1, and writes each non-null string under
 * tags 2 to 4; readFrom reads the same five tags back in order. SearchMusicReq and StorageTokenReq
 * embed it as their tId field.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 通讯协议之用户ID
 */

public class UserId extends JceStruct implements Cloneable
{
	/**
	 * app编号, {@link AppType}
	 */
	public int iAppId = 0;

	/**
	 * 用户id
	 */
	public long lUid = 0;

	/**
	 * Tag 2 on the wire, written only when not null.
	 */
	public String sVersion = "";

	/**
	 * 终端id
	 */
	public String sGuid = "";

	/**
	 * 国家
	 */
	public String sCountry = "";

	public UserId()
	{
	}

	/**
	 * Arguments follow tag order 0 to 4.
	 */
	public UserId(int iAppId, long lUid, String sVersion, String sGuid, String sCountry)
	{
		this.iAppId = iAppId;
		this.lUid = lUid;
		this.sVersion = sVersion;
		this.sGuid = sGuid;
		this.sCountry = sCountry;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserId userId = (UserId) o;

		return JceUtil.equals(iAppId, userId.iAppId) && JceUtil.equals(lUid, userId.lUid) && JceUtil.equals(sVersion, userId.sVersion) && JceUtil.equals(sGuid, userId.sGuid) && JceUtil.equals(sCountry, userId.sCountry);
	}

	@Override
	public int hashCode()
	{
		// Hashes all five fields in tag order, matching the fields equals compares.
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(iAppId),
						JceUtil.hashCode(lUid),
						JceUtil.hashCode(sVersion),
						JceUtil.hashCode(sGuid),
						JceUtil.hashCode(sCountry)
				});
	}

	@Override
	public Object clone(){
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ignored)
		{
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// Primitive fields have no null case, so tags 0 and 1 are always written, even when zero.
		_os.write(this.iAppId, 0);
		_os.write(this.lUid, 1);

		if(null != this.sVersion) {
			_os.write(this.sVersion, 2);
		}

		if(null != this.sGuid) {
			_os.write(this.sGuid, 3);
		}

		if(null != this.sCountry) {
			_os.write(this.sCountry, 4);
		}

	}

	public void readFrom(JceInputStream _is) {
		// Each primitive read passes the current field value to pick the int or long overload; the
		// string tags 2 to 4 follow.
		this.iAppId = _is.read(iAppId, 0, false);
		this.lUid = _is.read(lUid, 1, false);
		this.sVersion = _is.readString(2, false);
		this.sGuid = _is.readString(3, false);
		this.sCountry = _is.readString(4, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iAppId, "iAppId");
		_ds.display(this.lUid, "lUid");
		_ds.display(this.sVersion, "sVersion");
		_ds.display(this.sGuid, "sGuid");
		_ds.display(this.sCountry, "sCountry");
	}

	public String className()
	{
		return "ZCOMM.UserId";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.UserId";
	}
}

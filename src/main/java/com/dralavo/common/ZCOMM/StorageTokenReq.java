/*
 * Storage-token request wrapping a single UserId, written under tag 0 when not null and read back
 * under tag 0 through a shared template instance; equals, hashCode and display all look only at
 * that one field.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StorageTokenReq extends JceStruct implements Cloneable
{
	/**
	 * 用户信息
	 */
	public UserId tId = null;

	public StorageTokenReq()
	{
	}

	/**
	 * Keeps the caller's UserId reference.
	 */
	public StorageTokenReq(UserId tId)
	{
		this.tId = tId;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		StorageTokenReq that = (StorageTokenReq) o;

		// Two requests are equal when their UserId values compare equal.
		return JceUtil.equals(tId, that.tId);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(tId)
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
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if(null != this.tId) {
			_os.write(this.tId, 0);
		}

	}

	/**
	 * Lazily created on the first readFrom and shared by all instances as the type template for
	 * tag 0.
	 */
	static UserId cache_tId;

	public void readFrom(JceInputStream _is) {
		if(cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
	}

	public String className()
	{
		return "ZCOMM.StorageTokenReq";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.StorageTokenReq";
	}
}

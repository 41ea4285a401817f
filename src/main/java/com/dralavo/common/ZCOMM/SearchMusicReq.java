/*
 * Music search request holding a user id and a keyword. writeTo sends the UserId under tag 0 and
 * the keyword under tag 1, skipping whichever is null, and readFrom reads the same tags, using a
 * shared UserId template for tag 0.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq extends JceStruct implements Cloneable
{
	/**
	 * 用户信息
	 */
	public UserId tId = null;

	/**
	 * 关键字
	 */
	public String sKeyword = "";

	public SearchMusicReq()
	{
	}

	/**
	 * Stores the given UserId reference itself, not a copy.
	 */
	public SearchMusicReq(UserId tId, String sKeyword)
	{
		this.tId = tId;
		this.sKeyword = sKeyword;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchMusicReq searchMusicReq = (SearchMusicReq) o;

		return JceUtil.equals(tId, searchMusicReq.tId) && JceUtil.equals(sKeyword, searchMusicReq.sKeyword);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(tId),
						JceUtil.hashCode(sKeyword)
				});
	}

	@Override
	public Object clone(){
		Object o = null;
		try
		{
			// Shallow copy: the clone shares the same UserId object as this request.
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

		if(null != this.sKeyword) {
			_os.write(this.sKeyword, 1);
		}

	}

	/**
	 * Static template instance shared by all requests, created once on the first readFrom and
	 * handed to the stream to describe the type at tag 0.
	 */
	static UserId cache_tId;

	public void readFrom(JceInputStream _is) {
		if(cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
		this.sKeyword = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
		_ds.display(this.sKeyword, "sKeyword");
	}

	public String className()
	{
		return "ZCOMM.SearchMusicReq";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.SearchMusicReq";
	}
}

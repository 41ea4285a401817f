/*
 * Music search response holding a message and a list of Music entries, written under tags 0 and 1
 * and read back under the same tags. readFrom passes a static one-element list so the stream knows
 * to build a list of Music.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp extends JceStruct implements Cloneable
{
	/**
	 * 错误信息
	 */
	public String sMsg = "";

	/**
	 * Null by default, in which case writeTo omits tag 1 entirely.
	 */
	public ArrayList<Music> vMusic = null;

	public SearchMusicRsp()
	{
	}

	public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic)
	{
		this.sMsg = sMsg;
		this.vMusic = vMusic;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchMusicRsp that = (SearchMusicRsp) o;

		return JceUtil.equals(sMsg, that.sMsg) && JceUtil.equals(vMusic, that.vMusic);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new int[]
				{
						JceUtil.hashCode(sMsg),
						JceUtil.hashCode(vMusic)
				});
	}

	@Override
	public Object clone(){
		Object o = null;
		try
		{
			// Shallow copy, so the clone shares the same list object.
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if(null != this.sMsg) {
			_os.write(this.sMsg, 0);
		}

		if(null != this.vMusic) {
			_os.write(this.vMusic, 1);
		}

	}

	/**
	 * Built on the first readFrom and shared afterward by every instance; its single Music element
	 * gives the stream the element type.
	 */
	static ArrayList<Music> cache_vMusic;

	public void readFrom(JceInputStream _is) {
		this.sMsg = _is.readString(0, false);

		if(cache_vMusic == null) {
			cache_vMusic = new ArrayList<Music>();
			Music _tmp = new Music();
			cache_vMusic.add(_tmp);
		}
		// The unchecked cast relies on the stream returning a list shaped like the template.
		this.vMusic = (ArrayList<Music>) _is.read(cache_vMusic, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
		_ds.display(this.vMusic, "vMusic");
	}

	public String className()
	{
		return "ZCOMM.SearchMusicRsp";
	}

	public String fullClassName()
	{
		return "com.dralavo.common.ZCOMM.SearchMusicRsp";
	}

}

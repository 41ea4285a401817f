/*
 * Holds a UserId and three numeric fields, encoded under JCE tags 0 to 3. writeTo and readFrom
 * must keep the same tag for each field.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐列表请求
 */
public class MusicListReq extends JceStruct
	implements Cloneable
{
	/**
	 * Tag 0; when null, writeTo omits it.
	 */
	public UserId tId = null;
	/**
	 * Tag 1, always written.
	 */
	public int iType = 0;
	/**
	 * 最后一個音乐id（翻页）
	 */
	public long lNextId = 0L;
	/**
	 * Tag 3, always written; readFrom keeps the current value if the tag is absent.
	 */
	public int iFrom = 0;

	public MusicListReq() {
	}

	public MusicListReq(UserId tId, int iType, long lNextId, int iFrom)
	{
		this.tId = tId;
		this.iType = iType;
		this.lNextId = lNextId;
		this.iFrom = iFrom;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicListReq other = (MusicListReq)o;
		return (
		JceUtil.equals(this.tId, other.tId) && 
		JceUtil.equals(this.iType, other.iType) && 
		JceUtil.equals(this.lNextId, other.lNextId) && 
		JceUtil.equals(this.iFrom, other.iFrom));
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lNextId), JceUtil.hashCode(this.iFrom) };
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// Only the struct field is optional on the wire; the three numbers are written even when
		// they are 0.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
		_os.write(this.iType, 1);
		_os.write(this.lNextId, 2);
		_os.write(this.iFrom, 3);
	}

    /**
     * Template UserId used only to tell the stream what to decode at tag 0. It is built on the
     * first readFrom and shared by every instance of this class, separate from the same-named
     * field in the other request classes.
     */
    static UserId cacheTId = null;

	public void readFrom(JceInputStream _is)
	{
		if (cacheTId == null) {
			cacheTId = new UserId();
		}
		this.tId = ((UserId)_is.read(cacheTId, 0, false));
		this.iType = _is.read(this.iType, 1, false);
		this.lNextId = _is.read(this.lNextId, 2, false);
		this.iFrom = _is.read(this.iFrom, 3, false);
	}
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
		_ds.display(this.iType, "iType");
		_ds.display(this.lNextId, "lNextId");
		_ds.display(this.iFrom, "iFrom");
	}

	public String className() {
		return "NZ.MusicListReq";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicListReq";
	}
}

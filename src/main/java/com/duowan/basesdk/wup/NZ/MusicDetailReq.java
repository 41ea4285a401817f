/*
 * Carries a UserId and a music id, encoded as JCE tags 0 and 1 by writeTo and decoded from the
 * same tags by readFrom.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐详情请求
 */
public class MusicDetailReq extends JceStruct
	implements Cloneable
{
	/**
	 * 通用对象
	 */
	public UserId tId = null;
	/**
	 * 音乐id
	 */
	public long lMusicId = 0L;

	public MusicDetailReq() {
	}

	public MusicDetailReq(UserId tId, long lMusicId)
	{
		this.tId = tId;
		this.lMusicId = lMusicId;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicDetailReq other = (MusicDetailReq)o;
		return (
		JceUtil.equals(this.tId, other.tId) && 
		JceUtil.equals(this.lMusicId, other.lMusicId));
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMusicId) };
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy, so the clone shares the same UserId object as this request.
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// tId is optional on the wire: a null value is skipped instead of written.
		if (this.tId != null) {
			_os.write(this.tId, 0);
		}
		_os.write(this.lMusicId, 1);
	}

    /**
     * Template UserId handed to the stream so it knows which struct type to decode at tag 0. It is
     * made once, on the first readFrom, and then shared by all instances.
     */
    static UserId cacheTId = null;

	public void readFrom(JceInputStream _is)
	{
		if (cacheTId == null) {
			cacheTId = new UserId();
		}
		this.tId = ((UserId)_is.read(cacheTId, 0, false));
		// Keeps the current lMusicId if tag 1 is absent.
		this.lMusicId = _is.read(this.lMusicId, 1, false);
	}
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
		_ds.display(this.lMusicId, "lMusicId");
	}

	public String className() {
		return "NZ.MusicDetailReq";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicDetailReq";
	}
}

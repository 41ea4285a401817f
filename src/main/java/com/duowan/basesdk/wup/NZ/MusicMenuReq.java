/*
 * Holds only a UserId at JCE tag 0, written by writeTo when present and decoded by readFrom.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐分类列表请求
 */
public class MusicMenuReq extends JceStruct
	implements Cloneable
{
	/**
	 * 通用对象
	 */
	public UserId tId = null;

	public MusicMenuReq() {
	}

	public MusicMenuReq(UserId tId)
	{
		this.tId = tId;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicMenuReq other = (MusicMenuReq)o;
		// Equality and hashCode depend solely on tId, compared through JceUtil.
		return 
		JceUtil.equals(this.tId, other.tId);
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.tId) };
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy; the clone keeps the same UserId reference.
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// When tId is null the struct encodes to nothing.
		if (this.tId != null)
			_os.write(this.tId, 0);
	}

    /**
     * Template UserId for decoding tag 0, created on the first readFrom and shared by all
     * MusicMenuReq instances.
     */
    static UserId cacheTId = null;

	public void readFrom(JceInputStream _is)
	{
		if (cacheTId == null) {
			cacheTId = new UserId();
		}
		this.tId = ((UserId)_is.read(cacheTId, 0, false));
	}
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
	}

	public String className() {
		return "NZ.MusicMenuReq";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicMenuReq";
	}
}

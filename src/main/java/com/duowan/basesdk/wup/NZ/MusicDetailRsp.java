/*
 * Wraps a single Music at JCE tag 0. writeTo and readFrom encode and decode it, and equals and
 * hashCode delegate to that one field.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐详情回包
 */
public class MusicDetailRsp extends JceStruct
	implements Cloneable
{
	/**
	 * 音乐结构
	 */
	public Music tMusic = null;

	public MusicDetailRsp() {
	}

	public MusicDetailRsp(Music tMusic)
	{
		this.tMusic = tMusic;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicDetailRsp other = (MusicDetailRsp)o;
		return 
		JceUtil.equals(this.tMusic, other.tMusic);
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.tMusic) };
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy: the clone refers to the same Music object.
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// When tMusic is null nothing is written, so the encoded struct is empty.
		if (this.tMusic != null)
			_os.write(this.tMusic, 0);
	}

    /**
     * Template Music instance that tells the stream which struct to decode at tag 0; it is created
     * on first use and shared across all instances.
     */
    static Music cacheTMusic = null;

	public void readFrom(JceInputStream _is)
	{
		if (cacheTMusic == null) {
			cacheTMusic = new Music();
		}
		this.tMusic = ((Music)_is.read(cacheTMusic, 0, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tMusic, "tMusic");
	}

	public String className() {
		return "NZ.MusicDetailRsp";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicDetailRsp";
	}
}

/*
 * Pairs a long id with a name string and moves them through the JCE wire format as tags 0 and 1.
 * writeTo and readFrom use matching tags, and equals and hashCode both use the two fields, so
 * equal instances hash alike.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicInfo extends JceStruct implements Cloneable {
	public long lMusicId = 0L;
	public String sMusicName = "";

	public MusicInfo() {
	}

	public MusicInfo(long lMusicId, String sMusicName) {
		this.lMusicId = lMusicId;
		this.sMusicName = sMusicName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MusicInfo musicInfo = (MusicInfo) o;
		return JceUtil.equals(this.lMusicId, musicInfo.lMusicId) && JceUtil.equals(this.sMusicName, musicInfo.sMusicName);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode gives (31 + a) * 31 + b, where a and b are the JceUtil hashes of the id
		// and the name.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(lMusicId), JceUtil.hashCode(sMusicName)});
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// The id is always written, even when zero, while a null name leaves tag 1 out.
		_os.write(this.lMusicId, 0);
		if (null != this.sMusicName) {
			_os.write(this.sMusicName, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Both reads are optional, and the id read passes the current value along with its tag.
		this.lMusicId = _is.read(this.lMusicId, 0, false);
		this.sMusicName = _is.readString(1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lMusicId, "lMusicId");
		_ds.display(this.sMusicName, "sMusicName");
	}

	public String className() {
		return "VF.MusicInfo";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.MusicInfo";
	}
}

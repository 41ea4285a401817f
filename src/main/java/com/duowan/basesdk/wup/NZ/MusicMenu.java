/*
 * Pairs an int at JCE tag 0 with a name at tag 1; writeTo and readFrom use these tags, and equals
 * and hashCode compare both fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐分类
 */
public class MusicMenu extends JceStruct
	implements Cloneable
{
	/**
	 * Always written under tag 0; readFrom keeps the current value when that tag is absent.
	 */
	public int iType = 0;
	/**
	 * 分类名称
	 */
	public String sName = "";

	public MusicMenu() {
	}

	public MusicMenu(int iType, String sName)
	{
		this.iType = iType;
		this.sName = sName;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicMenu other = (MusicMenu)o;
		return (
		JceUtil.equals(this.iType, other.iType) && 
		JceUtil.equals(this.sName, other.sName));
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sName) };
		// Field hashes are combined in order, consistent with the two fields that equals checks.
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy; both fields are immutable values, so the copy is independent.
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.iType, 0);
		// A null name is omitted, so only tag 0 appears in the output.
		if (this.sName != null)
			_os.write(this.sName, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		this.iType = _is.read(this.iType, 0, false);
		this.sName = _is.readString(1, false);
	}
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.iType, "iType");
		_ds.display(this.sName, "sName");
	}

	public String className() {
		return "NZ.MusicMenu";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicMenu";
	}
}

/*
 * Carries a message string, a list of MultiLangBase entries and a boolean flag under tags 0, 1 and
 * 2 of the JCE wire format. writeTo and readFrom share these tag numbers, and readFrom decodes the
 * list through a static one-element template list. equals, hashCode and display cover all three
 * fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiLangRsp extends JceStruct implements Cloneable {
	public String sMsg = "";
	/**
	 * Unlike sMsg this starts null, so a fresh instance omits tag 1 when written.
	 */
	public ArrayList<MultiLangBase> vMultiLang = null;
	public boolean bBtnVisible = false;

	public MultiLangRsp() {
	}

	public MultiLangRsp(String sMsg, ArrayList<MultiLangBase> vMultiLang, boolean bBtnVisible) {
		this.sMsg = sMsg;
		this.vMultiLang = vMultiLang;
		this.bBtnVisible = bBtnVisible;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MultiLangRsp multiLangRsp = (MultiLangRsp) o;
		return JceUtil.equals(this.sMsg, multiLangRsp.sMsg) && JceUtil.equals(this.vMultiLang, multiLangRsp.vMultiLang) && JceUtil.equals(this.bBtnVisible, multiLangRsp.bBtnVisible);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(vMultiLang), JceUtil.hashCode(bBtnVisible)});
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
		if (null != this.sMsg) {
			_os.write(this.sMsg, 0);
		}
		if (null != this.vMultiLang) {
			_os.write(this.vMultiLang, 1);
		}
		// The flag is always written, even when false; only the string and the list are skipped
		// when null.
		_os.write(this.bBtnVisible, 2);
	}

	/**
	 * Static template shared by all instances and built once, on the first readFrom.
	 */
	static ArrayList<MultiLangBase> cache_vMultiLang;

	@Override
	public void readFrom(JceInputStream _is) {
		this.sMsg = _is.readString(0, false);
		if (null == cache_vMultiLang) {
			cache_vMultiLang = new ArrayList<>();
			// The template holds one MultiLangBase because generic types are erased at runtime, so
			// the element type has to be present in the list itself.
			MultiLangBase multiLangBase = new MultiLangBase();
			cache_vMultiLang.add(multiLangBase);
		}
		// The unchecked cast assumes the stream returns a list with the same element type as the
		// template.
		this.vMultiLang = (ArrayList<MultiLangBase>) _is.read(cache_vMultiLang, 1, false);
		this.bBtnVisible = _is.read(this.bBtnVisible, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
		_ds.display(this.vMultiLang, "vMultiLang");
		_ds.display(this.bBtnVisible, "bBtnVisible");
	}

	public String className() {
		return "VF.MultiLangRsp";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.MultiLangRsp";
	}
}

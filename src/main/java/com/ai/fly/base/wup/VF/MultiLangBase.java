/*
 * Carries three strings under tags 0, 1 and 2 of the JCE wire format. writeTo and readFrom use the
 * same tag numbers, so a written value reads back into the same fields, and equals, hashCode and
 * display cover all three strings.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MultiLangBase extends JceStruct implements Cloneable {
	/**
	 * Each string starts empty rather than null, so a fresh instance writes all three tags.
	 */
	public String sLangCode = "";
	public String sLang = "";
	public String sLangEng = "";

	public MultiLangBase() {
	}

	public MultiLangBase(String sLangCode, String sLang, String sLangEng) {
		this.sLangCode = sLangCode;
		this.sLang = sLang;
		this.sLangEng = sLangEng;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MultiLangBase multiLangBase = (MultiLangBase) o;
		return JceUtil.equals(this.sLangCode, multiLangBase.sLangCode) && JceUtil.equals(this.sLang, multiLangBase.sLang) && JceUtil.equals(this.sLangEng, multiLangBase.sLangEng);
	}

	@Override
	public int hashCode() {
		// With three fields, Arrays.hashCode gives ((31 + a) * 31 + b) * 31 + c, where a, b and c
		// are the JceUtil hashes in field order.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(sLangCode), JceUtil.hashCode(sLang), JceUtil.hashCode(sLangEng)});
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
		// A null string is skipped, which leaves its tag absent from the output.
		if (null != this.sLangCode) {
			_os.write(this.sLangCode, 0);
		}
		if (null != this.sLang) {
			_os.write(this.sLang, 1);
		}
		if (null != this.sLangEng) {
			_os.write(this.sLangEng, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// All three reads are optional, matching writeTo's habit of omitting null strings.
		this.sLangCode = _is.readString(0, false);
		this.sLang = _is.readString(1, false);
		this.sLangEng = _is.readString(2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sLangCode, "sLangCode");
		_ds.display(this.sLang, "sLang");
		_ds.display(this.sLangEng, "sLangEng");
	}

	public String className() {
		return "VF.MultiLangBase";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.MultiLangBase";
	}
}

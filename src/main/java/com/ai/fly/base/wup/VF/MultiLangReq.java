/*
 * Wraps a single UserId struct that is sent as tag 0 of the JCE wire format and read back from the
 * same tag. It is also the only field that is compared, hashed and displayed.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MultiLangReq extends JceStruct implements Cloneable {
	public UserId tId = null;

	public MultiLangReq() {
	}

	public MultiLangReq(UserId tId) {
		this.tId = tId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		MultiLangReq multiLangReq = (MultiLangReq) o;
		return JceUtil.equals(this.tId, multiLangReq.tId);
	}

	@Override
	public int hashCode() {
		// For this one field the result is 31 + h, where h is the JceUtil hash of tId, because
		// Arrays.hashCode starts from 1.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(tId)});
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
		// When tId is null nothing is written, so the encoded form is empty.
		if (null != this.tId) {
			_os.write(this.tId, 0);
		}
	}

	/**
	 * Shared template for tag 0, built on the first readFrom and reused by every later call on any
	 * instance.
	 */
	static UserId cache_tId;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == cache_tId) {
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.tId, "tId");
	}

	public String className() {
		return "VF.MultiLangReq";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.MultiLangReq";
	}
}

/*
 * Jce-serialised ad slot record holding id, platform, type and style, written and read under field
 * tags 0 to 3; LocalPlatAdWrap converts it to the local form. Equality and hashing use the same
 * four fields, so equal records hash alike.
 */
package com.dralavo.overseaads.bean;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlatAdWrap extends JceStruct implements Cloneable {
	public String sAdsId = "";
	public int iPlat = 0;
	public int iType = 0;
	public int iStyle = 0;

	public PlatAdWrap() {

	}

	public PlatAdWrap(String sAdsId, int iPlat, int iType, int iStyle) {
		this.sAdsId = sAdsId;
		this.iPlat = iPlat;
		this.iType = iType;
		this.iStyle = iStyle;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final PlatAdWrap that = (PlatAdWrap) o;

		//noinspection SimplifiableIfStatement
		if (!JceUtil.equals(sAdsId, that.sAdsId)) return false;
		if (!JceUtil.equals(iPlat, that.iPlat)) return false;
		if (!JceUtil.equals(iType, that.iType)) return false;
		return JceUtil.equals(iStyle, that.iStyle);
	}

	@Override
	public int hashCode() {
		// Each field is hashed through JceUtil, and the four ints are combined by Arrays.hashCode.
		return Arrays.hashCode(new int[]{
				JceUtil.hashCode(sAdsId),
				JceUtil.hashCode(iPlat),
				JceUtil.hashCode(iType),
				JceUtil.hashCode(iStyle),
		});
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// If cloning throws CloneNotSupportedException, the method returns null instead of
			// propagating the exception.
			o = super.clone();
		} catch (CloneNotSupportedException ignored) {}

		return o;
	}


	@Override
	public void writeTo(JceOutputStream _os) {
		// A null id is left out of the stream rather than written, so tag 0 is absent in that
		// case.
		if (null != this.sAdsId) {
			_os.write(this.sAdsId, 0);
		}
		_os.write(this.iPlat, 1);
		_os.write(this.iType, 2);
		_os.write(this.iStyle, 3);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sAdsId = _is.readString(0, false);
		// Fields are optional; passing the current value as the default keeps it when the tag is
		// missing from the input.
		this.iPlat = _is.read(iPlat, 1, false);
		this.iType = _is.read(iType, 2, false);
		this.iStyle = _is.read(iStyle, 3, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		final JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sAdsId, "sAdsId");
		_ds.display(iPlat, "iPlat");
		_ds.display(iType, "iType");
		_ds.display(iStyle, "iStyle");
	}

	public String className() {
		return "VZMHK.PlatAdWrap";
	}

	public String fullClassName() {
		return "am.show.wallpaper.wup.VZMHK.PlatAdWrap";
	}

}

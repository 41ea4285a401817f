/*
 * Describes one music item as ten public fields serialized in the JCE tagged binary format.
 * writeTo emits them under tags 0 to 9 in declaration order, and readFrom reads back the same
 * tags. Adding or moving a field means changing both methods together, along with equals, hashCode
 * and display. MusicDetailRsp and MusicListRsp embed this struct, so each embedded copy is encoded
 * with these same tags.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Music extends JceStruct
	implements Cloneable
{
	/**
	 * 音乐id
	 */
	public long lId = 0L;
	/**
	 * 音乐名称
	 */
	public String sName = "";
	/**
	 * Written under tag 2, and skipped when null.
	 */
	public String sSinger = "";
	/**
	 * 封面图片URL
	 */
	public String sPicUrl = "";
	/**
	 * 音乐URL
	 */
	public String sMusicUrl = "";
	/**
	 * 音乐时长
	 */
	public int iDuration = 0;
	/**
	 * 音乐文件大小
	 */
	public int iSize = 0;
	/**
	 * 音乐md5
	 */
	public String sMD5 = "";
	/**
	 * 频谱文件
	 */
	public String sSpectrum = "";
	/**
	 * 频谱文件md5
	 */
	public String sSpectrumMD5 = "";

	/**
	 * Leaves every field at its declared default: 0 for the numbers and empty strings for the text
	 * fields.
	 */
	public Music() {
	}

	/**
	 * Stores every argument unchecked; null strings are allowed and only drop their tag from the
	 * output.
	 */
	public Music(long lId, String sName, String sSinger, String sPicUrl, String sMusicUrl, int iDuration, int iSize, String sMD5, String sSpectrum, String sSpectrumMD5)
	{
		this.lId = lId;
		this.sName = sName;
		this.sSinger = sSinger;
		this.sPicUrl = sPicUrl;
		this.sMusicUrl = sMusicUrl;
		this.iDuration = iDuration;
		this.iSize = iSize;
		this.sMD5 = sMD5;
		this.sSpectrum = sSpectrum;
		this.sSpectrumMD5 = sSpectrumMD5;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		Music other = (Music)o;
		// Equal only when all ten fields match; the getClass test keeps subclass instances
		// unequal.
		return (
		JceUtil.equals(this.lId, other.lId) && 
		JceUtil.equals(this.sName, other.sName) && 
		JceUtil.equals(this.sSinger, other.sSinger) && 
		JceUtil.equals(this.sPicUrl, other.sPicUrl) && 
		JceUtil.equals(this.sMusicUrl, other.sMusicUrl) && 
		JceUtil.equals(this.iDuration, other.iDuration) && 
		JceUtil.equals(this.iSize, other.iSize) && 
		JceUtil.equals(this.sMD5, other.sMD5) && 
		JceUtil.equals(this.sSpectrum, other.sSpectrum) && 
		JceUtil.equals(this.sSpectrumMD5, other.sSpectrumMD5));
	}

	public int hashCode() {
	// Combines the ten field hashes in field order, matching the fields that equals compares.
	int[] hashes = { JceUtil.hashCode(this.lId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sSinger), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sMusicUrl), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iSize), JceUtil.hashCode(this.sMD5), JceUtil.hashCode(this.sSpectrum), JceUtil.hashCode(this.sSpectrumMD5) };
	return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			// Shallow copy: the clone shares the same String references, which is harmless because
			// strings are immutable.
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// lId and the two ints are always written; each string is written only when it is
		// non-null.
		_os.write(this.lId, 0);
		if (this.sName != null) {
			_os.write(this.sName, 1);
		}
		if (this.sSinger != null) {
			_os.write(this.sSinger, 2);
		}
		if (this.sPicUrl != null) {
			_os.write(this.sPicUrl, 3);
		}
		if (this.sMusicUrl != null) {
			_os.write(this.sMusicUrl, 4);
		}
		_os.write(this.iDuration, 5);
		_os.write(this.iSize, 6);
		if (this.sMD5 != null) {
			_os.write(this.sMD5, 7);
		}
		if (this.sSpectrum != null) {
			_os.write(this.sSpectrum, 8);
		}
		if (this.sSpectrumMD5 != null)
			_os.write(this.sSpectrumMD5, 9);
	}

	public void readFrom(JceInputStream _is)
	{
		// Numeric reads fall back to the field's current value when the optional tag is absent;
		// the string reads take no fallback.
		this.lId = _is.read(this.lId, 0, false);
		this.sName = _is.readString(1, false);
		this.sSinger = _is.readString(2, false);
		this.sPicUrl = _is.readString(3, false);
		this.sMusicUrl = _is.readString(4, false);
		this.iDuration = _is.read(this.iDuration, 5, false);
		this.iSize = _is.read(this.iSize, 6, false);
		this.sMD5 = _is.readString(7, false);
		this.sSpectrum = _is.readString(8, false);
		this.sSpectrumMD5 = _is.readString(9, false);
	}
	public void display(StringBuilder _os, int _level) {
		// Lists each field with its name at the given level, in tag order.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lId, "lId");
		_ds.display(this.sName, "sName");
		_ds.display(this.sSinger, "sSinger");
		_ds.display(this.sPicUrl, "sPicUrl");
		_ds.display(this.sMusicUrl, "sMusicUrl");
		_ds.display(this.iDuration, "iDuration");
		_ds.display(this.iSize, "iSize");
		_ds.display(this.sMD5, "sMD5");
		_ds.display(this.sSpectrum, "sSpectrum");
		_ds.display(this.sSpectrumMD5, "sSpectrumMD5");
	}

	public String className() {
		return "NZ.Music";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.Music";
	}
}

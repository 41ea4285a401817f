/*
 * Holds one record of ids, counters, strings and nested structs that travels over the JCE wire
 * format as tagged fields. writeTo emits each field under a fixed tag from 0 to 17 in declaration
 * order, and readFrom reads the same tags back, so the two methods must change together to stay
 * compatible. readFrom relies on static template instances of the nested struct types, created
 * lazily and shared by every instance. equals, hashCode and display each cover all eighteen
 * fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentWrap extends JceStruct implements Cloneable {
	/**
	 * Numeric fields start at zero and strings at empty. The five nested structs start null, and
	 * writeTo leaves out any null struct or string.
	 */
	public long lMomId = 0L;
	public long lUid = 0L;
	public int iType = 0;
	public String sMaterialId = "";
	public VideoBase tVideo = null;
	public MusicInfo tMusic = null;
	public MomUserInfo tUserInfo = null;
	public int iPlayNum = 0;
	public String sMaterialType = "";
	public int iViewNum = 0;
	public int iFavorNum = 0;
	public int iShareNum = 0;
	public int iCommentNum = 0;
	public int iOperate = 0;
	public int iWrapType = 0;
	public OperAdInfo tOperAd = null;
	public int iDownloadNum = 0;
	public MaterialInfo tMaterialInfo = null;

	public MomentWrap() {
	}

	/**
	 * Stores every argument as given, references included, so the caller's nested structs and
	 * strings are shared with this instance rather than copied.
	 */
	public MomentWrap(long lMomId, long lUid, int iType, String sMaterialId, VideoBase tVideo, MusicInfo tMusic, MomUserInfo tUserInfo, int iPlayNum, String sMaterialType, int iViewNum, int iFavorNum, int iShareNum, int iCommentNum, int iOperate, int iWrapType, OperAdInfo tOperAd, int iDownloadNum, MaterialInfo tMaterialInfo) {
		this.lMomId = lMomId;
		this.lUid = lUid;
		this.iType = iType;
		this.sMaterialId = sMaterialId;
		this.tVideo = tVideo;
		this.tMusic = tMusic;
		this.tUserInfo = tUserInfo;
		this.iPlayNum = iPlayNum;
		this.sMaterialType = sMaterialType;
		this.iViewNum = iViewNum;
		this.iFavorNum = iFavorNum;
		this.iShareNum = iShareNum;
		this.iCommentNum = iCommentNum;
		this.iOperate = iOperate;
		this.iWrapType = iWrapType;
		this.tOperAd = tOperAd;
		this.iDownloadNum = iDownloadNum;
		this.tMaterialInfo = tMaterialInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// MomentWrap, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;
		MomentWrap momentWrap = (MomentWrap) o;
		// All eighteen fields must match, and JceUtil.equals is used for primitives and references
		// alike.
		return JceUtil.equals(this.lMomId, momentWrap.lMomId) && JceUtil.equals(this.lUid, momentWrap.lUid) && JceUtil.equals(this.iType, momentWrap.iType) && JceUtil.equals(this.sMaterialId, momentWrap.sMaterialId) && JceUtil.equals(this.tVideo, momentWrap.tVideo) && JceUtil.equals(this.tMusic, momentWrap.tMusic) && JceUtil.equals(this.tUserInfo, momentWrap.tUserInfo) && JceUtil.equals(this.iPlayNum, momentWrap.iPlayNum) && JceUtil.equals(this.sMaterialType, momentWrap.sMaterialType) && JceUtil.equals(this.iViewNum, momentWrap.iViewNum) && JceUtil.equals(this.iFavorNum, momentWrap.iFavorNum) && JceUtil.equals(this.iShareNum, momentWrap.iShareNum) && JceUtil.equals(this.iCommentNum, momentWrap.iCommentNum) && JceUtil.equals(this.iOperate, momentWrap.iOperate) && JceUtil.equals(this.iWrapType, momentWrap.iWrapType) && JceUtil.equals(this.tOperAd, momentWrap.tOperAd) && JceUtil.equals(this.iDownloadNum, momentWrap.iDownloadNum) && JceUtil.equals(this.tMaterialInfo, momentWrap.tMaterialInfo);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal instances get equal hashes;
		// Arrays.hashCode folds them as 31 * running + next, starting from 1.
		return Arrays.hashCode(new int[]{JceUtil.hashCode(lMomId), JceUtil.hashCode(lUid), JceUtil.hashCode(iType), JceUtil.hashCode(sMaterialId), JceUtil.hashCode(tVideo), JceUtil.hashCode(tMusic), JceUtil.hashCode(tUserInfo), JceUtil.hashCode(iPlayNum), JceUtil.hashCode(sMaterialType), JceUtil.hashCode(iViewNum), JceUtil.hashCode(iFavorNum), JceUtil.hashCode(iShareNum), JceUtil.hashCode(iCommentNum), JceUtil.hashCode(iOperate), JceUtil.hashCode(iWrapType), JceUtil.hashCode(tOperAd), JceUtil.hashCode(iDownloadNum), JceUtil.hashCode(tMaterialInfo)});
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// If super.clone throws, the exception is dropped and null is returned, so a caller
			// can receive null here.
			o = super.clone();
		} catch (CloneNotSupportedException ignored) {
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// Primitive fields are always written, even when zero, and each tag number here must match
		// the one used in readFrom.
		_os.write(this.lMomId, 0);
		_os.write(this.lUid, 1);
		_os.write(this.iType, 2);
		// A null string or struct is skipped, so its tag is simply absent from the output.
		if (null != this.sMaterialId) {
			_os.write(this.sMaterialId, 3);
		}
		if (null != this.tVideo) {
			_os.write(this.tVideo, 4);
		}
		if (null != this.tMusic) {
			_os.write(this.tMusic, 5);
		}
		if (null != this.tUserInfo) {
			_os.write(this.tUserInfo, 6);
		}
		_os.write(this.iPlayNum, 7);
		if (null != this.sMaterialType) {
			_os.write(this.sMaterialType, 8);
		}
		_os.write(this.iViewNum, 9);
		_os.write(this.iFavorNum, 10);
		_os.write(this.iShareNum, 11);
		_os.write(this.iCommentNum, 12);
		_os.write(this.iOperate, 13);
		_os.write(this.iWrapType, 14);
		if (null != this.tOperAd) {
			_os.write(this.tOperAd, 15);
		}
		_os.write(this.iDownloadNum, 16);
		if (null != this.tMaterialInfo) {
			_os.write(this.tMaterialInfo, 17);
		}
	}

	/**
	 * These static templates are shared by all MomentWrap instances. Each is created on the first
	 * readFrom that reaches it and is then passed to the stream's read call for its tag.
	 */
	static MaterialInfo cache_tMaterialInfo;

	static VideoBase cache_tVideo;

	static MusicInfo cache_tMusic;

	static MomUserInfo cache_tUserInfo;

	static OperAdInfo cache_tOperAd;

	@Override
	public void readFrom(JceInputStream _is) {
		// Every read is marked optional with false, and primitive reads pass the field's current
		// value along with the tag.
		this.lMomId = _is.read(this.lMomId, 0, false);
		this.lUid = _is.read(this.lUid, 1, false);
		this.iType = _is.read(this.iType, 2, false);
		this.sMaterialId = _is.readString(3, false);
		// The template is built only once, and later calls on any instance reuse the same object.
		if (null == cache_tVideo) {
			cache_tVideo = new VideoBase();
		}
		this.tVideo = (VideoBase) _is.read(cache_tVideo, 4, false);
		if (null == cache_tMusic) {
			cache_tMusic = new MusicInfo();
		}
		this.tMusic = (MusicInfo) _is.read(cache_tMusic, 5, false);
		if (null == cache_tUserInfo) {
			cache_tUserInfo = new MomUserInfo();
		}
		this.tUserInfo = (MomUserInfo) _is.read(cache_tUserInfo, 6, false);
		this.iPlayNum = _is.read(this.iPlayNum, 7, false);
		this.sMaterialType = _is.readString(8, false);
		this.iViewNum = _is.read(this.iViewNum, 9, false);
		this.iFavorNum = _is.read(this.iFavorNum, 10, false);
		this.iShareNum = _is.read(this.iShareNum, 11, false);
		this.iCommentNum = _is.read(this.iCommentNum, 12, false);
		this.iOperate = _is.read(this.iOperate, 13, false);
		this.iWrapType = _is.read(this.iWrapType, 14, false);
		if (null == cache_tOperAd) {
			cache_tOperAd = new OperAdInfo();
		}
		this.tOperAd = (OperAdInfo) _is.read(cache_tOperAd, 15, false);
		this.iDownloadNum = _is.read(this.iDownloadNum, 16, false);
		if (null == cache_tMaterialInfo) {
			cache_tMaterialInfo = new MaterialInfo();
		}
		this.tMaterialInfo = (MaterialInfo) _is.read(cache_tMaterialInfo, 17, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		// Appends each field under its own name label at indentation level _level, in the same
		// order as the tags.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lMomId, "lMomId");
		_ds.display(this.lUid, "lUid");
		_ds.display(this.iType, "iType");
		_ds.display(this.sMaterialId, "sMaterialId");
		_ds.display(this.tVideo, "tVideo");
		_ds.display(this.tMusic, "tMusic");
		_ds.display(this.tUserInfo, "tUserInfo");
		_ds.display(this.iPlayNum, "iPlayNum");
		_ds.display(this.sMaterialType, "sMaterialType");
		_ds.display(this.iViewNum, "iViewNum");
		_ds.display(this.iFavorNum, "iFavorNum");
		_ds.display(this.iShareNum, "iShareNum");
		_ds.display(this.iCommentNum, "iCommentNum");
		_ds.display(this.iOperate, "iOperate");
		_ds.display(this.iWrapType, "iWrapType");
		_ds.display(this.tOperAd, "tOperAd");
		_ds.display(this.iDownloadNum, "iDownloadNum");
		_ds.display(this.tMaterialInfo, "tMaterialInfo");
	}

	public String className() {
		// Returns the short name with a VF prefix, while fullClassName gives the full Java package
		// path.
		return "VF.MomentWrap";
	}

	public String fullClassName() {
		return "com.ai.fly.base.wup.VF.MomentWrap";
	}
}

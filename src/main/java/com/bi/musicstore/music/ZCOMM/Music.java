/*
 * Holds one music item as a JCE struct: numeric id, name, singer, picture, audio and lyric URLs,
 * duration, size, and MD5 values for the audio and its spectrum. writeTo and readFrom use the same
 * tag numbers 0 to 10 in the same order, and any change to a tag must be made in both or encoded
 * data will decode into the wrong field. equals and hashCode both walk all eleven fields through
 * JceUtil, so they stay consistent as long as a new field is added to both.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class Music extends JceStruct implements Cloneable  {

    public long  lId = 0L;                      //　ID 
    public String  sName = "";                      //　名字 
    public String  sSinger = "";                      //　演唱者 
    public String  sPicUrl = "";                      //　图片url 
    public String  sMusicUrl = "";                      //　音乐url 
    public int  iDuration = 0;                      //　音乐时长 
    public int  iSize = 0;                      //　大小 
    public String  sMD5 = "";                      //　MD5 
    public String  sSpectrum = "";                      //　频谱 
    public String  sSpectrumMD5 = "";                      //　频谱MD5 
    public String  sLyricUrl = "";                      //　歌词url 

    /**
     * Leaves every field at its default; decoders such as MusicListRsp.readFrom build instances
     * this way before filling them.
     */
    public Music() {
    }

    /**
     * Stores the arguments as given, so null strings are kept and later skipped by writeTo.
     */
    public Music(long lId, String sName, String sSinger, String sPicUrl, String sMusicUrl, int iDuration, int iSize, String sMD5, String sSpectrum, String sSpectrumMD5, String sLyricUrl) {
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
        this.sLyricUrl = sLyricUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Music.
        if (null == o || getClass() != o.getClass())
            return false;
        Music t = (Music) o;
        return (JceUtil.equals(lId, t.lId))
                && (JceUtil.equals(sName, t.sName))
                && (JceUtil.equals(sSinger, t.sSinger))
                && (JceUtil.equals(sPicUrl, t.sPicUrl))
                && (JceUtil.equals(sMusicUrl, t.sMusicUrl))
                && (JceUtil.equals(iDuration, t.iDuration))
                && (JceUtil.equals(iSize, t.iSize))
                && (JceUtil.equals(sMD5, t.sMD5))
                && (JceUtil.equals(sSpectrum, t.sSpectrum))
                && (JceUtil.equals(sSpectrumMD5, t.sSpectrumMD5))
                && (JceUtil.equals(sLyricUrl, t.sLyricUrl));
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds each field in as 31 times the running value plus its hash, in the
        // same field order as equals; for two fields with hashes a and b this gives (31 + a) * 31
        // + b, wrapping on int overflow.
        int Result = 1;
        Result = 31 * Result + JceUtil.hashCode(lId);
        Result = 31 * Result + JceUtil.hashCode(sName);
        Result = 31 * Result + JceUtil.hashCode(sSinger);
        Result = 31 * Result + JceUtil.hashCode(sPicUrl);
        Result = 31 * Result + JceUtil.hashCode(sMusicUrl);
        Result = 31 * Result + JceUtil.hashCode(iDuration);
        Result = 31 * Result + JceUtil.hashCode(iSize);
        Result = 31 * Result + JceUtil.hashCode(sMD5);
        Result = 31 * Result + JceUtil.hashCode(sSpectrum);
        Result = 31 * Result + JceUtil.hashCode(sSpectrumMD5);
        Result = 31 * Result + JceUtil.hashCode(sLyricUrl);
        return Result;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If the superclass refuses, the exception is swallowed and null is returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Numbers are always written, while each string is written only when non-null, so a null
        // field is just absent from the output.
        _os.write(lId, 0);
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != sSinger) {
            _os.write(sSinger, 2);
        }
        if (null != sPicUrl) {
            _os.write(sPicUrl, 3);
        }
        if (null != sMusicUrl) {
            _os.write(sMusicUrl, 4);
        }
        _os.write(iDuration, 5);
        _os.write(iSize, 6);
        if (null != sMD5) {
            _os.write(sMD5, 7);
        }
        if (null != sSpectrum) {
            _os.write(sSpectrum, 8);
        }
        if (null != sSpectrumMD5) {
            _os.write(sSpectrumMD5, 9);
        }
        if (null != sLyricUrl) {
            _os.write(sLyricUrl, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each read passes false as the required flag, which fits writeTo leaving out null
        // strings; the numeric reads also pass the current field value.
        this.lId = _is.read(lId, 0, false);
        this.sName = _is.readString(1, false);
        this.sSinger = _is.readString(2, false);
        this.sPicUrl = _is.readString(3, false);
        this.sMusicUrl = _is.readString(4, false);
        this.iDuration = _is.read(iDuration, 5, false);
        this.iSize = _is.read(iSize, 6, false);
        this.sMD5 = _is.readString(7, false);
        this.sSpectrum = _is.readString(8, false);
        this.sSpectrumMD5 = _is.readString(9, false);
        this.sLyricUrl = _is.readString(10, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lId, "lId");
        _ds.display(sName, "sName");
        _ds.display(sSinger, "sSinger");
        _ds.display(sPicUrl, "sPicUrl");
        _ds.display(sMusicUrl, "sMusicUrl");
        _ds.display(iDuration, "iDuration");
        _ds.display(iSize, "iSize");
        _ds.display(sMD5, "sMD5");
        _ds.display(sSpectrum, "sSpectrum");
        _ds.display(sSpectrumMD5, "sSpectrumMD5");
        _ds.display(sLyricUrl, "sLyricUrl");
    }

    /**
     * Returns the dotted schema name, while fullClassName returns the Java class path.
     */
    public String className() {
        return "ZCOMM.Music";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.Music";
    }
}

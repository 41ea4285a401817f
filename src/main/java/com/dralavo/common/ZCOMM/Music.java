/*
 * Describes one music track: a 64-bit id, eight strings and two integers. writeTo emits the eleven
 * fields under tags 0 to 10 in declaration order, and readFrom reads them back in the same order
 * with every tag optional. The struct is also nested in other messages, as tag 1 of
 * ModMusicInfoReq and tag 0 of MusicDetailRsp, so changing its tags changes those messages too.
 * equals and hashCode compare and hash all eleven fields, and display prints them by name.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Music extends JceStruct implements Cloneable {
    /**
     * These initial values are what a new object serializes. The strings start empty rather than
     * null, so writeTo emits them unless a caller sets them to null.
     */
    public long lId = 0;
    public String sName = "";
    public String sSinger = "";
    public String sPicUrl = "";
    public String sMusicUrl = "";
    public int iDuration = 0;
    public int iSize = 0;
    public String sMD5 = "";
    public String sSpectrum = "";
    public String sSpectrumMD5 = "";
    public String sLyricUrl = "";

    public Music() {
    }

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
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Music music = (Music) obj;
        // Compares all eleven fields in tag order, and the chain stops at the first mismatch.
        return JceUtil.equals(this.lId, music.lId) && JceUtil.equals(this.sName, music.sName) && JceUtil.equals(this.sSinger, music.sSinger) && JceUtil.equals(this.sPicUrl, music.sPicUrl) && JceUtil.equals(this.sMusicUrl, music.sMusicUrl) && JceUtil.equals(this.iDuration, music.iDuration) && JceUtil.equals(this.iSize, music.iSize) && JceUtil.equals(this.sMD5, music.sMD5) && JceUtil.equals(this.sSpectrum, music.sSpectrum) && JceUtil.equals(this.sSpectrumMD5, music.sSpectrumMD5) && JceUtil.equals(this.sLyricUrl, music.sLyricUrl);
    }

    @Override
    public int hashCode() {
        // Each field's JceUtil hash goes into an eleven-element array, so the result depends on
        // the order of the fields as well as their values.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sSinger), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sMusicUrl), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iSize), JceUtil.hashCode(this.sMD5), JceUtil.hashCode(this.sSpectrum), JceUtil.hashCode(this.sSpectrumMD5), JceUtil.hashCode(this.sLyricUrl)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy; every field is a primitive or an immutable String, so the copy shares
            // no object that can be changed in place.
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // lId, iDuration and iSize are written every time, and each of the eight strings is
        // skipped when it is null. For example, a Music whose only null field is sName writes tag
        // 0 and tags 2 through 10.
        jceOutputStream.write(this.lId, 0);
        String name = this.sName;
        if (name != null) {
            jceOutputStream.write(name, 1);
        }
        String singer = this.sSinger;
        if (singer != null) {
            jceOutputStream.write(singer, 2);
        }
        String picUrl = this.sPicUrl;
        if (picUrl != null) {
            jceOutputStream.write(picUrl, 3);
        }
        String musicUrl = this.sMusicUrl;
        if (musicUrl != null) {
            jceOutputStream.write(musicUrl, 4);
        }
        jceOutputStream.write(this.iDuration, 5);
        jceOutputStream.write(this.iSize, 6);
        String md5 = this.sMD5;
        if (md5 != null) {
            jceOutputStream.write(md5, 7);
        }
        String spectrum = this.sSpectrum;
        if (spectrum != null) {
            jceOutputStream.write(spectrum, 8);
        }
        String spectrumMd5 = this.sSpectrumMD5;
        if (spectrumMd5 != null) {
            jceOutputStream.write(spectrumMd5, 9);
        }
        String lyricUrl = this.sLyricUrl;
        if (lyricUrl != null) {
            jceOutputStream.write(lyricUrl, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Reads follow the ascending tag order used by writeTo. Each numeric read passes the
        // field's current value, which is kept when its tag is absent.
        this.lId = jceInputStream.read(this.lId, 0, false);
        this.sName = jceInputStream.readString(1, false);
        this.sSinger = jceInputStream.readString(2, false);
        this.sPicUrl = jceInputStream.readString(3, false);
        this.sMusicUrl = jceInputStream.readString(4, false);
        this.iDuration = jceInputStream.read(this.iDuration, 5, false);
        this.iSize = jceInputStream.read(this.iSize, 6, false);
        this.sMD5 = jceInputStream.readString(7, false);
        this.sSpectrum = jceInputStream.readString(8, false);
        this.sSpectrumMD5 = jceInputStream.readString(9, false);
        this.sLyricUrl = jceInputStream.readString(10, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // The labels passed here appear in the displayed text; they match the Java field names,
        // not the tag numbers.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lId, "lId");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.sSinger, "sSinger");
        jceDisplayer.display(this.sPicUrl, "sPicUrl");
        jceDisplayer.display(this.sMusicUrl, "sMusicUrl");
        jceDisplayer.display(this.iDuration, "iDuration");
        jceDisplayer.display(this.iSize, "iSize");
        jceDisplayer.display(this.sMD5, "sMD5");
        jceDisplayer.display(this.sSpectrum, "sSpectrum");
        jceDisplayer.display(this.sSpectrumMD5, "sSpectrumMD5");
        jceDisplayer.display(this.sLyricUrl, "sLyricUrl");
    }

    public String className() {
        return "ZCOMM.Music";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.Music";
    }
}

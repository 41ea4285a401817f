/*
 * Holds a video record to be saved and maps it to JCE tags 0 through 12 in field order. The record
 * is a long id, a nested VideoBase, country and language strings, four int counters, a description
 * and four int status codes. writeTo and readFrom must keep the same tag for each field, and
 * equals, hashCode and display cover all thirteen fields in that order. The static
 * cache_tVideoBase is shared state, built on the first readFrom.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SaveGrapVideoReq extends JceStruct implements Cloneable {
    /**
     * Template VideoBase passed to the stream for tag 1. It is created on first use in readFrom
     * and shared by every instance of this class.
     */
    static VideoBase cache_tVideoBase;
    public long lUid = 0;
    public VideoBase tVideoBase = null;
    public String sCountry = "";
    public String sLanguage = "";
    /**
     * The counters and the status codes are plain ints that writeTo sends on every call, so a zero
     * is encoded as a value rather than as a missing tag.
     */
    public int iFavorNum = 0;
    public int iCommentNum = 0;
    public int iShareNum = 0;
    public int iDownloadNum = 0;
    public String sDesc = "";
    public int iState = 0;
    public int iAuditstate = 0;
    public int iIsaudited = 0;
    public int iCate = 0;

    public SaveGrapVideoReq() {
    }

    public SaveGrapVideoReq(long lUid, VideoBase tVideoBase, String sCountry, String sLanguage, int iFavorNum, int iCommentNum, int iShareNum, int iDownloadNum, String sDesc, int iState, int iAuditstate, int iIsaudited, int iCate) {
        this.lUid = lUid;
        this.tVideoBase = tVideoBase;
        this.sCountry = sCountry;
        this.sLanguage = sLanguage;
        this.iFavorNum = iFavorNum;
        this.iCommentNum = iCommentNum;
        this.iShareNum = iShareNum;
        this.iDownloadNum = iDownloadNum;
        this.sDesc = sDesc;
        this.iState = iState;
        this.iAuditstate = iAuditstate;
        this.iIsaudited = iIsaudited;
        this.iCate = iCate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        SaveGrapVideoReq req = (SaveGrapVideoReq) other;
        // Stops at the first field that differs. Primitives and references alike go through
        // JceUtil.equals.
        return JceUtil.equals(this.lUid, req.lUid) && JceUtil.equals(this.tVideoBase, req.tVideoBase) && JceUtil.equals(this.sCountry, req.sCountry) && JceUtil.equals(this.sLanguage, req.sLanguage) && JceUtil.equals(this.iFavorNum, req.iFavorNum) && JceUtil.equals(this.iCommentNum, req.iCommentNum) && JceUtil.equals(this.iShareNum, req.iShareNum) && JceUtil.equals(this.iDownloadNum, req.iDownloadNum) && JceUtil.equals(this.sDesc, req.sDesc) && JceUtil.equals(this.iState, req.iState) && JceUtil.equals(this.iAuditstate, req.iAuditstate) && JceUtil.equals(this.iIsaudited, req.iIsaudited) && JceUtil.equals(this.iCate, req.iCate);
    }

    public int hashCode() {
        // Uses the same thirteen fields, in the same order, as equals, so equal requests produce
        // equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.tVideoBase), JceUtil.hashCode(this.sCountry), JceUtil.hashCode(this.sLanguage), JceUtil.hashCode(this.iFavorNum), JceUtil.hashCode(this.iCommentNum), JceUtil.hashCode(this.iShareNum), JceUtil.hashCode(this.iDownloadNum), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iAuditstate), JceUtil.hashCode(this.iIsaudited), JceUtil.hashCode(this.iCate)});
    }

    public Object clone() {
        Object obj = null;
        try {
            // On CloneNotSupportedException the exception is swallowed and null is returned, so a
            // caller must allow for a null copy.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public void writeTo(JceOutputStream _os) {
        // Only tVideoBase, sCountry, sLanguage and sDesc can be left out, and only when null. For
        // example, with tVideoBase and sDesc null the stream carries tags 0, 2 to 7 and 9 to 12.
        _os.write(this.lUid, 0);
        VideoBase videoBase = this.tVideoBase;
        if (videoBase != null) {
            _os.write(videoBase, 1);
        }
        String country = this.sCountry;
        if (country != null) {
            _os.write(country, 2);
        }
        String language = this.sLanguage;
        if (language != null) {
            _os.write(language, 3);
        }
        _os.write(this.iFavorNum, 4);
        _os.write(this.iCommentNum, 5);
        _os.write(this.iShareNum, 6);
        _os.write(this.iDownloadNum, 7);
        String desc = this.sDesc;
        if (desc != null) {
            _os.write(desc, 8);
        }
        _os.write(this.iState, 9);
        _os.write(this.iAuditstate, 10);
        _os.write(this.iIsaudited, 11);
        _os.write(this.iCate, 12);
    }

    public void readFrom(JceInputStream _is) {
        // Reads in tag order 0 to 12 with every tag optional. An int or long field keeps the value
        // it already holds when its tag is absent.
        this.lUid = _is.read(this.lUid, 0, false);
        // The template must exist before read is called, because read is handed this object.
        if (cache_tVideoBase == null) {
            cache_tVideoBase = new VideoBase();
        }
        this.tVideoBase = (VideoBase) _is.read(cache_tVideoBase, 1, false);
        this.sCountry = _is.readString(2, false);
        this.sLanguage = _is.readString(3, false);
        this.iFavorNum = _is.read(this.iFavorNum, 4, false);
        this.iCommentNum = _is.read(this.iCommentNum, 5, false);
        this.iShareNum = _is.read(this.iShareNum, 6, false);
        this.iDownloadNum = _is.read(this.iDownloadNum, 7, false);
        // Strings use readString, which takes no fallback argument, so the empty-string defaults
        // are not passed to the stream.
        this.sDesc = _is.readString(8, false);
        this.iState = _is.read(this.iState, 9, false);
        this.iAuditstate = _is.read(this.iAuditstate, 10, false);
        this.iIsaudited = _is.read(this.iIsaudited, 11, false);
        this.iCate = _is.read(this.iCate, 12, false);
    }

    public void display(StringBuilder _os, int _level) {
        // Prints each field with its name at indentation _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.tVideoBase, "tVideoBase");
        _ds.display(this.sCountry, "sCountry");
        _ds.display(this.sLanguage, "sLanguage");
        _ds.display(this.iFavorNum, "iFavorNum");
        _ds.display(this.iCommentNum, "iCommentNum");
        _ds.display(this.iShareNum, "iShareNum");
        _ds.display(this.iDownloadNum, "iDownloadNum");
        _ds.display(this.sDesc, "sDesc");
        _ds.display(this.iState, "iState");
        _ds.display(this.iAuditstate, "iAuditstate");
        _ds.display(this.iIsaudited, "iIsaudited");
        _ds.display(this.iCate, "iCate");
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.SaveGrapVideoReq";
    }

    /**
     * Returns the short name with the VF prefix, while fullClassName gives the Java package path.
     */
    public String className() {
        return "VF.SaveGrapVideoReq";
    }
}

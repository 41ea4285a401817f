/*
 * Holds twelve values (ids, strings, counts and a post time) as a JCE struct that is written to
 * and read from a tagged binary stream. writeTo emits each field under a fixed tag from 0 to 11,
 * and readFrom reads the same tags back in the same order, so the two methods must change
 * together. equals and hashCode cover the same twelve fields, which keeps them consistent. display
 * renders every field as labelled text.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentWrap extends JceStruct implements Cloneable {
    public long lCommId = 0L;
    public long lMomId = 0L;
    public long lUid = 0L;
    public String sContent = "";
    public int iPostTime = 0;
    public String sNickname = "";
    public String sIconUrl = "";
    public int iFavorNum = 0;
    public int iOperate = 0;
    public long lParentCommId = 0L;
    public long lReplyToUid = 0L;
    public String sReplyToNickname = "";

    public CommentWrap() {
    }

    /**
     * Arguments are stored as given, with no null check; a null string passed here makes writeTo
     * leave that string's tag out.
     */
    public CommentWrap(long lCommId, long lMomId, long lUid, String sContent, int iPostTime, String sNickname, String sIconUrl, int iFavorNum, int iOperate, long lParentCommId, long lReplyToUid, String sReplyToNickname) {
        this.lCommId = lCommId;
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.iPostTime = iPostTime;
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.iFavorNum = iFavorNum;
        this.iOperate = iOperate;
        this.lParentCommId = lParentCommId;
        this.lReplyToUid = lReplyToUid;
        this.sReplyToNickname = sReplyToNickname;
    }

    /**
     * Equal only to an object of exactly the same runtime class whose twelve fields all match
     * under JceUtil.equals, so a subclass instance never compares equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            CommentWrap other = (CommentWrap) o;
            if (!JceUtil.equals(this.lCommId, other.lCommId) || !JceUtil.equals(this.lMomId, other.lMomId) || !JceUtil.equals(this.lUid, other.lUid) || !JceUtil.equals(this.sContent, other.sContent) || !JceUtil.equals(this.iPostTime, other.iPostTime) || !JceUtil.equals(this.sNickname, other.sNickname) || !JceUtil.equals(this.sIconUrl, other.sIconUrl) || !JceUtil.equals(this.iFavorNum, other.iFavorNum) || !JceUtil.equals(this.iOperate, other.iOperate) || !JceUtil.equals(this.lParentCommId, other.lParentCommId) || !JceUtil.equals(this.lReplyToUid, other.lReplyToUid) || !JceUtil.equals(this.sReplyToNickname, other.sReplyToNickname)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Folds the twelve per-field hashes, in field order, with Arrays.hashCode (h = 31*h + x,
     * starting at 1), so objects that equals accepts hash alike.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lCommId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIconUrl), JceUtil.hashCode(this.iFavorNum), JceUtil.hashCode(this.iOperate), JceUtil.hashCode(this.lParentCommId), JceUtil.hashCode(this.lReplyToUid), JceUtil.hashCode(this.sReplyToNickname)});
    }

    /**
     * The copy shares every String reference with the original; if super.clone throws, the
     * exception is swallowed and null is returned.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Tags 0 to 11 fix the wire layout and must match readFrom; numeric fields are always written,
     * but each string is copied to a local and written only when non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lCommId, 0);
        _os.write(this.lMomId, 1);
        _os.write(this.lUid, 2);
        String sContent = this.sContent;
        if (sContent != null) {
            _os.write(sContent, 3);
        }
        _os.write(this.iPostTime, 4);
        String sNickname = this.sNickname;
        if (sNickname != null) {
            _os.write(sNickname, 5);
        }
        String sIconUrl = this.sIconUrl;
        if (sIconUrl != null) {
            _os.write(sIconUrl, 6);
        }
        _os.write(this.iFavorNum, 7);
        _os.write(this.iOperate, 8);
        _os.write(this.lParentCommId, 9);
        _os.write(this.lReplyToUid, 10);
        String sReplyToNickname = this.sReplyToNickname;
        if (sReplyToNickname != null) {
            _os.write(sReplyToNickname, 11);
        }
    }

    /**
     * Every read passes false as the required flag, so a missing tag does not fail; numeric reads
     * pass the current field value, which the stream keeps when that tag is absent.
     */
    public void readFrom(JceInputStream _is) {
        this.lCommId = _is.read(this.lCommId, 0, false);
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.lUid = _is.read(this.lUid, 2, false);
        this.sContent = _is.readString(3, false);
        this.iPostTime = _is.read(this.iPostTime, 4, false);
        this.sNickname = _is.readString(5, false);
        this.sIconUrl = _is.readString(6, false);
        this.iFavorNum = _is.read(this.iFavorNum, 7, false);
        this.iOperate = _is.read(this.iOperate, 8, false);
        this.lParentCommId = _is.read(this.lParentCommId, 9, false);
        this.lReplyToUid = _is.read(this.lReplyToUid, 10, false);
        this.sReplyToNickname = _is.readString(11, false);
    }

    /**
     * Each field goes into the builder under its own name, at the given nesting level, in tag
     * order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lCommId, "lCommId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.iPostTime, "iPostTime");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIconUrl, "sIconUrl");
        _ds.display(this.iFavorNum, "iFavorNum");
        _ds.display(this.iOperate, "iOperate");
        _ds.display(this.lParentCommId, "lParentCommId");
        _ds.display(this.lReplyToUid, "lReplyToUid");
        _ds.display(this.sReplyToNickname, "sReplyToNickname");
    }

    public String className() {
        return "VF.CommentWrap";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.CommentWrap";
    }
}

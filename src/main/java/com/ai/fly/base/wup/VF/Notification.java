/*
 * Carries one notification entry as a JCE struct with thirteen fields, and moves it between memory
 * and the tagged binary stream. writeTo puts each field under a fixed tag from 0 to 12, and
 * readFrom reads the same tags back into the fields, so these two methods and whatever decodes the
 * bytes must agree on every tag number. equals and hashCode cover the same thirteen fields,
 * display renders them as labelled text, and clone makes a shallow field-by-field copy.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Notification extends JceStruct implements Cloneable {
    /**
     * Every field starts at zero or the empty string rather than null, so a freshly built instance
     * writes all thirteen tags.
     */
    public long lNoticeId = 0L;
    public int iType = 0;
    public long lUid = 0L;
    public String sNickname = "";
    public String sIconUrl = "";
    public int iPostTime = 0;
    public String sMessage = "";
    public long lComId = 0L;
    public long lParentCommId = 0L;
    public long lMomId = 0L;
    public String sPicUrl = "";
    public String sContent = "";
    public int iTag = 0;

    public Notification() {
    }

    /**
     * Stores each argument as given with no null check; any string passed as null is later left
     * out by writeTo instead of being written.
     */
    public Notification(long lNoticeId, int iType, long lUid, String sNickname, String sIconUrl, int iPostTime, String sMessage, long lComId, long lParentCommId, long lMomId, String sPicUrl, String sContent, int iTag) {
        this.lNoticeId = lNoticeId;
        this.iType = iType;
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.iPostTime = iPostTime;
        this.sMessage = sMessage;
        this.lComId = lComId;
        this.lParentCommId = lParentCommId;
        this.lMomId = lMomId;
        this.sPicUrl = sPicUrl;
        this.sContent = sContent;
        this.iTag = iTag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison, not instanceof, means an instance of a subclass never equals a
        // plain Notification, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        Notification other = (Notification) o;

        // Two entries are equal only when all thirteen fields match one by one.
        return (JceUtil.equals(lNoticeId, other.lNoticeId))
                && (JceUtil.equals(iType, other.iType))
                && (JceUtil.equals(lUid, other.lUid))
                && (JceUtil.equals(sNickname, other.sNickname))
                && (JceUtil.equals(sIconUrl, other.sIconUrl))
                && (JceUtil.equals(iPostTime, other.iPostTime))
                && (JceUtil.equals(sMessage, other.sMessage))
                && (JceUtil.equals(lComId, other.lComId))
                && (JceUtil.equals(lParentCommId, other.lParentCommId))
                && (JceUtil.equals(lMomId, other.lMomId))
                && (JceUtil.equals(sPicUrl, other.sPicUrl))
                && (JceUtil.equals(sContent, other.sContent))
                && (JceUtil.equals(iTag, other.iTag));
    }

    @Override
    public int hashCode() {
        // Packs the per-field hashes into an int array so that Arrays.hashCode combines them in
        // field order, which keeps equal objects on equal hashes because the same fields are used
        // here as in equals.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(lNoticeId),
                JceUtil.hashCode(iType),
                JceUtil.hashCode(lUid),
                JceUtil.hashCode(sNickname),
                JceUtil.hashCode(sIconUrl),
                JceUtil.hashCode(iPostTime),
                JceUtil.hashCode(sMessage),
                JceUtil.hashCode(lComId),
                JceUtil.hashCode(lParentCommId),
                JceUtil.hashCode(lMomId),
                JceUtil.hashCode(sPicUrl),
                JceUtil.hashCode(sContent),
                JceUtil.hashCode(iTag)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so Object.clone succeeds here and returns a shallow
            // copy that shares the string references with this instance.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(lNoticeId, 0);
        _os.write(iType, 1);
        _os.write(lUid, 2);
        // Strings are written only when non-null, so a null string leaves its tag out of the
        // stream, while the numeric fields such as iPostTime at tag 5 are always written.
        if (null != sNickname) {
            _os.write(sNickname, 3);
        }
        if (null != sIconUrl) {
            _os.write(sIconUrl, 4);
        }
        _os.write(iPostTime, 5);
        if (null != sMessage) {
            _os.write(sMessage, 6);
        }
        _os.write(lComId, 7);
        _os.write(lParentCommId, 8);
        _os.write(lMomId, 9);
        if (null != sPicUrl) {
            _os.write(sPicUrl, 10);
        }
        if (null != sContent) {
            _os.write(sContent, 11);
        }
        _os.write(iTag, 12);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the field's current value as the fallback and false as the
        // required flag, so a tag missing from the stream leaves that field as it was.
        this.lNoticeId = _is.read(lNoticeId, 0, false);
        this.iType = _is.read(iType, 1, false);
        this.lUid = _is.read(lUid, 2, false);
        this.sNickname = _is.readString(3, false);
        this.sIconUrl = _is.readString(4, false);
        this.iPostTime = _is.read(iPostTime, 5, false);
        this.sMessage = _is.readString(6, false);
        this.lComId = _is.read(lComId, 7, false);
        this.lParentCommId = _is.read(lParentCommId, 8, false);
        this.lMomId = _is.read(lMomId, 9, false);
        this.sPicUrl = _is.readString(10, false);
        this.sContent = _is.readString(11, false);
        this.iTag = _is.read(iTag, 12, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // The displayer appends each field with its label to the given builder at the given indent
        // level, in the same order as the tags.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lNoticeId, "lNoticeId");
        _ds.display(iType, "iType");
        _ds.display(lUid, "lUid");
        _ds.display(sNickname, "sNickname");
        _ds.display(sIconUrl, "sIconUrl");
        _ds.display(iPostTime, "iPostTime");
        _ds.display(sMessage, "sMessage");
        _ds.display(lComId, "lComId");
        _ds.display(lParentCommId, "lParentCommId");
        _ds.display(lMomId, "lMomId");
        _ds.display(sPicUrl, "sPicUrl");
        _ds.display(sContent, "sContent");
        _ds.display(iTag, "iTag");
    }

    public String className() {
        return "VF.Notification";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.Notification";
    }
}

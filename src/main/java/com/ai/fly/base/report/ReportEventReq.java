/*
 * JCE-serialisable request that pairs a UserId with a type string and a content string. writeTo
 * and readFrom use the same tags, 0, 1 and 2, for tId, sType and sContent, so those numbers must
 * stay matched on both sides. equals, hashCode and display cover the same three fields.
 */
package com.ai.fly.base.report;

import com.ai.fly.base.wup.ZCOMM.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEventReq extends JceStruct implements Cloneable {
    /**
     * Shared prototype passed to JceInputStream.read so it knows which struct type to decode for
     * tag 0. It is created on the first readFrom that finds it null.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sType = "";
    public String sContent = "";

    public ReportEventReq() {
    }

    public ReportEventReq(UserId tId, String sType, String sContent) {
        this.tId = tId;
        this.sType = sType;
        this.sContent = sContent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ReportEventReq that = (ReportEventReq) obj;
        return (JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.sType, that.sType) && JceUtil.equals(this.sContent, that.sContent));
    }

    @Override
    public int hashCode() {
        // Hashes the three fields in a fixed order through Arrays.hashCode, so objects that are
        // equal under equals also get equal hashes.
        int obj[] = new int[3];
        obj[0] = JceUtil.hashCode(this.tId);
        obj[1] = JceUtil.hashCode(this.sType);
        obj[2] = JceUtil.hashCode(this.sContent);
        return Arrays.hashCode(obj);
    }

    @Override
    public Object clone() {
        // A CloneNotSupportedException is swallowed, which leaves null as the return value.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ignore) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream jos) {
        // Null fields are skipped rather than written, so only the fields that are set appear in
        // the stream.
        if (null != this.tId) {
            jos.write(this.tId, 0);
        }

        if (null != this.sType) {
            jos.write(this.sType, 1);
        }

        if (null != this.sContent) {
            jos.write(this.sContent, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jis) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The false argument marks each tag as optional to the reader, matching writeTo, which may
        // omit any field.
        this.tId = (UserId) jis.read(cache_tId, 0, false);

        this.sType = jis.readString(1, false);

        this.sContent = jis.readString(2, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer ds = new JceDisplayer(sb, level);
        ds.display(this.tId, "tId");
        ds.display(this.sType, "sType");
        ds.display(this.sContent, "sContent");
    }

    /**
     * Returns fixed identifier strings for this struct, independent of the Java package the class
     * sits in.
     */
    public String className() {
        return "ZCOMM.ReportEventReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.ZCOMM.ReportEventReq";
    }
}

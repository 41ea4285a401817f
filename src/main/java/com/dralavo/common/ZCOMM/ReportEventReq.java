/*
 * Carries an event report as a JCE struct: a UserId, a type string and a content string under tags
 * 0, 1 and 2. Each field is written only when non-null, so with all three null writeTo writes
 * nothing. readFrom reads each tag as optional and decodes tId through a static UserId template.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEventReq extends JceStruct implements Cloneable
{
    /**
     * Lazily created template that tells stream.read to decode tag 0 as a UserId. It is shared
     * across instances.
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        ReportEventReq that = (ReportEventReq) o;
        return JceUtil.equals(this.tId, that.tId)
                && JceUtil.equals(this.sType, that.sType)
                && JceUtil.equals(this.sContent, that.sContent);
    }

    @Override
    public int hashCode() {
        // The hash is 31*(31*(31+h0)+h1)+h2 over the JceUtil hashes of tId, sType and sContent,
        // consistent with equals.
        int[] is = new int[3];
        is[0] = JceUtil.hashCode(this.tId);
        is[1] = JceUtil.hashCode(this.sType);
        is[2] = JceUtil.hashCode(this.sContent);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.tId) {
            stream.write(this.tId, 0);
        }

        if (null != this.sType) {
            stream.write(this.sType, 1);
        }

        if (null != this.sContent) {
            stream.write(this.sContent, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // These tag numbers must match the ones writeTo uses. Renumbering one side alone would
        // swap or drop values when decoding.
        this.tId = (UserId)stream.read(cache_tId, 0, false);
        this.sType = stream.readString(1, false);
        this.sContent = stream.readString(2, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.sType, "sType");
        displayer.display(this.sContent, "sContent");
    }

    public String className() {
        return "ZCOMM.ReportEventReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.ReportEventReq";
    }
}

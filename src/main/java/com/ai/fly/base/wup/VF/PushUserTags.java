/*
 * Holds a user's tag record (four int tags, a category string and a condition value) and converts
 * it to and from the JCE tagged binary format. writeTo emits the fields under fixed tags 0 to 5
 * and readFrom reads the same tags, so the two must keep identical numbering. equals, hashCode and
 * display all walk the same six fields.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 用户的tag信息
 */
public class PushUserTags extends JceStruct implements Cloneable {

    public int iTag1;
    public int iTag2;
    public int iTag3;
    public String sCate;
    public int iCond;
    public int iTag4;

    /**
     * Ints start at 0 and sCate at the empty string, so a fresh instance writes all six tags.
     */
    public PushUserTags() {
        this.iTag1 = 0;
        this.iTag2 = 0;
        this.iTag3 = 0;
        this.sCate = "";
        this.iCond = 0;
        this.iTag4 = 0;
    }

    public PushUserTags(int iTag1, int iTag2, int iTag3, String sCate, int iCond, int iTag4) {
        this.iTag1 = iTag1;
        this.iTag2 = iTag2;
        this.iTag3 = iTag3;
        this.sCate = sCate;
        this.iCond = iCond;
        this.iTag4 = iTag4;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a subclass instance from ever
        // equalling a PushUserTags.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        PushUserTags pushUserTags = (PushUserTags) o;
        return JceUtil.equals(this.iTag1, pushUserTags.iTag1) &&
                JceUtil.equals(this.iTag2, pushUserTags.iTag2) &&
                JceUtil.equals(this.iTag3, pushUserTags.iTag3) &&
                JceUtil.equals(this.sCate, pushUserTags.sCate) &&
                JceUtil.equals(this.iCond, pushUserTags.iCond) &&
                JceUtil.equals(this.iTag4, pushUserTags.iTag4);
    }

    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects hash alike.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.iTag1),
                JceUtil.hashCode(this.iTag2),
                JceUtil.hashCode(this.iTag3),
                JceUtil.hashCode(this.sCate),
                JceUtil.hashCode(this.iCond),
                JceUtil.hashCode(this.iTag4)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iTag1, 0);
        jceOutputStream.write(this.iTag2, 1);
        jceOutputStream.write(this.iTag3, 2);
        // A null category is left off the stream, while the four tags and iCond are always
        // written.
        if (null != this.sCate) {
            jceOutputStream.write(this.sCate, 3);
        }
        jceOutputStream.write(this.iCond, 4);
        jceOutputStream.write(this.iTag4, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each int read passes the current field as its default and marks the tag optional, so a
        // missing tag keeps the value already held.
        this.iTag1 = jceInputStream.read(this.iTag1, 0, false);
        this.iTag2 = jceInputStream.read(this.iTag2, 1, false);
        this.iTag3 = jceInputStream.read(this.iTag3, 2, false);
        // readString takes no default, so sCate is always overwritten by its result, even when tag
        // 3 is absent.
        this.sCate = jceInputStream.readString(3, false);
        this.iCond = jceInputStream.read(this.iCond, 4, false);
        this.iTag4 = jceInputStream.read(this.iTag4, 5, false);
    }

    /**
     * l is the indent level handed to JceDisplayer, which appends each labelled field to sb.
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.iTag1, "iTag1");
        jceDisplayer.display(this.iTag2, "iTag2");
        jceDisplayer.display(this.iTag3, "iTag3");
        jceDisplayer.display(this.sCate, "sCate");
        jceDisplayer.display(this.iCond, "iCond");
        jceDisplayer.display(this.iTag4, "iTag4");
    }

    public String className() {
        return "VF.PushUserTags";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PushUserTags";
    }
}

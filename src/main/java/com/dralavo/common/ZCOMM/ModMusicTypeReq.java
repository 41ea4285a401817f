/*
 * Describes a change to one music category: a type id, an operation code, a name, a sort position,
 * a state, a country string and an icon string. writeTo emits these under tags 0 to 6 in
 * declaration order, and readFrom reads the same tags back in the same order, all as optional. The
 * four integer fields are always written, while each of the three strings is written only when it
 * is non-null. display prints the fields by name, and equals and hashCode cover all seven.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicTypeReq extends JceStruct implements Cloneable {
    public int iType = 0;
    public int iOperType = 0;
    public String sName = "";
    public int iSortIndex = 0;
    public int iState = 0;
    public String sCountry = "";
    public String sIcon = "";

    public ModMusicTypeReq() {
    }

    public ModMusicTypeReq(int iType, int iOperType, String sName, int iSortIndex, int iState, String sCountry, String sIcon) {
        this.iType = iType;
        this.iOperType = iOperType;
        this.sName = sName;
        this.iSortIndex = iSortIndex;
        this.iState = iState;
        this.sCountry = sCountry;
        this.sIcon = sIcon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ModMusicTypeReq modMusicTypeReq = (ModMusicTypeReq) obj;
        // Two requests are equal only when all seven fields match, so requests that differ only in
        // sIcon are not equal.
        return JceUtil.equals(this.iType, modMusicTypeReq.iType) && JceUtil.equals(this.iOperType, modMusicTypeReq.iOperType) && JceUtil.equals(this.sName, modMusicTypeReq.sName) && JceUtil.equals(this.iSortIndex, modMusicTypeReq.iSortIndex) && JceUtil.equals(this.iState, modMusicTypeReq.iState) && JceUtil.equals(this.sCountry, modMusicTypeReq.sCountry) && JceUtil.equals(this.sIcon, modMusicTypeReq.sIcon);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iOperType), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.iSortIndex), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.sCountry), JceUtil.hashCode(this.sIcon)});
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Tag numbers are the wire contract with the decoder, so renumbering or reordering them
        // here needs the same change in readFrom. For example, a request whose sName is null
        // writes tags 0, 1, 3, 4, 5 and 6.
        jceOutputStream.write(this.iType, 0);
        jceOutputStream.write(this.iOperType, 1);
        String name = this.sName;
        if (name != null) {
            jceOutputStream.write(name, 2);
        }
        jceOutputStream.write(this.iSortIndex, 3);
        jceOutputStream.write(this.iState, 4);
        String country = this.sCountry;
        if (country != null) {
            jceOutputStream.write(country, 5);
        }
        String icon = this.sIcon;
        if (icon != null) {
            jceOutputStream.write(icon, 6);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.iType = jceInputStream.read(this.iType, 0, false);
        this.iOperType = jceInputStream.read(this.iOperType, 1, false);
        // Unlike the integer reads, the string reads pass in no current value as a fallback.
        this.sName = jceInputStream.readString(2, false);
        this.iSortIndex = jceInputStream.read(this.iSortIndex, 3, false);
        this.iState = jceInputStream.read(this.iState, 4, false);
        this.sCountry = jceInputStream.readString(5, false);
        this.sIcon = jceInputStream.readString(6, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        // i is the indentation level handed to JceDisplayer for the output.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iOperType, "iOperType");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.iSortIndex, "iSortIndex");
        jceDisplayer.display(this.iState, "iState");
        jceDisplayer.display(this.sCountry, "sCountry");
        jceDisplayer.display(this.sIcon, "sIcon");
    }

    public String className() {
        return "ZCOMM.ModMusicTypeReq";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.ModMusicTypeReq";
    }
}

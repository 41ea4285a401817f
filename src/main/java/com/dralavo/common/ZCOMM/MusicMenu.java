/*
 * Describes one music menu entry as a JCE struct, with an int type, a name and an icon string
 * under tags 0, 1 and 2. MusicMenuRsp uses it as the element type of its list. writeTo and
 * readFrom use the same tags, and equals, hashCode and display cover all three fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenu extends JceStruct implements Cloneable
{
    public int iType = 0;
    public String sName = "";
    public String sIcon = "";

    public MusicMenu() {
    }

    public MusicMenu(int iType, String sName, String sIcon) {
        this.iType = iType;
        this.sName = sName;
        this.sIcon = sIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        MusicMenu that = (MusicMenu) o;
        return JceUtil.equals(this.iType, that.iType)
                && JceUtil.equals(this.sName, that.sName)
                && JceUtil.equals(this.sIcon, that.sIcon);
    }

    @Override
    public int hashCode() {
        // Combines the three per-field hashes with Arrays.hashCode, giving 31*(31*(31+h0)+h1)+h2.
        // This matches equals, which compares the same three fields.
        int[] is = new int[3];
        is[0] = JceUtil.hashCode(this.iType);
        is[1] = JceUtil.hashCode(this.sName);
        is[2] = JceUtil.hashCode(this.sIcon);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            // Relies on the inherited clone for a field copy. If CloneNotSupportedException is
            // thrown, the catch leaves copy null and null is returned.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.iType, 0);

        // iType at tag 0 is written even when 0, but a null string is omitted. readFrom reads tags
        // 1 and 2 as optional, so an omitted string does not fail decoding.
        if(null != this.sName) {
            stream.write(this.sName, 1);
        }

        if(null != this.sIcon) {
            stream.write(this.sIcon, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.iType = stream.read(this.iType, 0, false);
        this.sName = stream.readString(1, false);
        this.sIcon = stream.readString(2, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iType, "iType");
        displayer.display(this.sName, "sName");
        displayer.display(this.sIcon, "sIcon");
    }

    public String className() {
        return "ZCOMM.MusicMenu";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicMenu";
    }
}

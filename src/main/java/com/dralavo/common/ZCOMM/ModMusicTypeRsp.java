/*
 * Holds the reply to a category-change request: a message under tag 0 and an integer type under
 * tag 1, encoded and decoded in the JCE tag format. The message is written only when it is
 * non-null and the integer is always written. Both are read back as optional in the same tag
 * order, and equals, hashCode, clone and display work over these two fields.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModMusicTypeRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    public int iType = 0;

    public ModMusicTypeRsp() {
    }

    public ModMusicTypeRsp(String sMsg, int iType) {
        this.sMsg = sMsg;
        this.iType = iType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ModMusicTypeRsp modMusicTypeRsp = (ModMusicTypeRsp) obj;
        return JceUtil.equals(this.sMsg, modMusicTypeRsp.sMsg) && JceUtil.equals(this.iType, modMusicTypeRsp.iType);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and, for each element, multiplies the running value by 31
        // and adds the element. With field hashes a and b the result is 31 * (31 + a) + b.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iType)});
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
        String msg = this.sMsg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        jceOutputStream.write(this.iType, 1);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        this.iType = jceInputStream.read(this.iType, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.iType, "iType");
    }

    public String className() {
        return "ZCOMM.ModMusicTypeRsp";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.ModMusicTypeRsp";
    }
}

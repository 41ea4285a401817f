/*
 * Reply with a single string field sMsg, written and read as JCE tag 0, and compared, hashed and
 * displayed by that field alone. It has no static cache field, since it holds no nested struct.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentFavorRsp extends JceStruct implements Cloneable {
    public String sMsg;

    public PostMomentFavorRsp() {
        this.sMsg = "";
    }

    /**
     * sMsg is set to the default and then to the argument, so passing null leaves it null.
     */
    public PostMomentFavorRsp(String str) {
        this.sMsg = "";
        this.sMsg = str;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!JceUtil.equals(this.sMsg, ((PostMomentFavorRsp) obj).sMsg)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Wrapping the single hash in an array follows the same scheme as the other structs. For
        // one field the result is 31 plus the sMsg hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream stream) {
        // With sMsg null nothing is written, so the encoded struct carries no fields.
        String str = this.sMsg;
        if (str != null) {
            stream.write(str, 0);
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        // A fresh JceDisplayer writes the one named field into sb at indent level i.
        new JceDisplayer(sb, i).display(this.sMsg, "sMsg");
    }

    public String className() {
        return "VF.PostMomentFavorRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentFavorRsp";
    }
}

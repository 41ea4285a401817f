/*
 * Reply carrying a message string at JCE tag 0 and the int iOp at tag 1, with equals, hashCode and
 * display built from those two fields. It needs no static cache field, because neither field is a
 * nested struct or a list.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentFavorRsp extends JceStruct implements Cloneable {
    public String sMsg;
    public int iOp;

    public PostCommentFavorRsp() {
        this.sMsg = "";
        this.iOp = 0;
    }

    /**
     * Defaults are assigned first and then replaced by the arguments. A null sMsg survives here
     * and is left out by writeTo.
     */
    public PostCommentFavorRsp(String sMsg, int iOp) {
        this.sMsg = "";
        this.iOp = 0;
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostCommentFavorRsp postCommentFavorRsp = (PostCommentFavorRsp) obj;
        if (!JceUtil.equals(this.sMsg, postCommentFavorRsp.sMsg) || !JceUtil.equals(this.iOp, postCommentFavorRsp.iOp)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iOp)});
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
        // sMsg is left out when null, while iOp is written unconditionally, so new
        // PostCommentFavorRsp(null, 2) encodes only tag 1.
        String str = this.sMsg;
        if (str != null) {
            stream.write(str, 0);
        }
        stream.write(this.iOp, 1);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        // Both tags are read as optional, with the same numbers writeTo uses.
        this.sMsg = stream.readString(0, false);
        this.iOp = stream.read(this.iOp, 1, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.iOp, "iOp");
    }

    public String className() {
        return "VF.PostCommentFavorRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentFavorRsp";
    }
}

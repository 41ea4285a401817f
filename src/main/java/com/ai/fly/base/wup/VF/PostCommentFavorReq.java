/*
 * Request holding a UserId, two long ids and the int iOp, encoded as JCE tags 0 to 3 in that
 * order. writeTo and readFrom must agree on these tag numbers. equals and hashCode use the same
 * four fields, so two requests that compare equal also hash alike. The static cache_tId is a
 * template instance for decoding tag 0; the first readFrom creates it and every instance shares it
 * afterwards.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentFavorReq extends JceStruct implements Cloneable {
    public UserId tId;
    public long lMomId;
    public long lCommId;
    public int iOp;

    public PostCommentFavorReq() {
        this.tId = null;
        this.lMomId = 0;
        this.lCommId = 0;
        this.iOp = 0;
    }

    /**
     * Fields are reset and then overwritten, so the arguments win. A null tId stays null and is
     * skipped by writeTo.
     */
    public PostCommentFavorReq(UserId tId, long lMomId, long lCommId, int iOp) {
        this.tId = null;
        this.lMomId = 0;
        this.lCommId = 0;
        this.iOp = 0;
        this.tId = tId;
        this.lMomId = lMomId;
        this.lCommId = lCommId;
        this.iOp = iOp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostCommentFavorReq postCommentFavorReq = (PostCommentFavorReq) obj;
        if (!JceUtil.equals(this.tId, postCommentFavorReq.tId) || !JceUtil.equals(this.lMomId, postCommentFavorReq.lMomId) || !JceUtil.equals(this.lCommId, postCommentFavorReq.lCommId) || !JceUtil.equals(this.iOp, postCommentFavorReq.iOp)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lCommId), JceUtil.hashCode(this.iOp)});
    }

    /**
     * The copy is shallow: it shares the same UserId object as the original. The catch is
     * unreachable because the class implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void writeTo(JceOutputStream stream) {
        // Only tId is skipped when null; the three primitives are written unconditionally. For
        // example, tId null, lMomId 5, lCommId 7 and iOp 1 encode as tags 1, 2 and 3 only.
        UserId userId = this.tId;
        if (userId != null) {
            stream.write(userId, 0);
        }
        stream.write(this.lMomId, 1);
        stream.write(this.lCommId, 2);
        stream.write(this.iOp, 3);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        // The current field value is passed in as the read template, and false marks tags 1 to 3
        // as optional on read.
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.lCommId = stream.read(this.lCommId, 2, false);
        this.iOp = stream.read(this.iOp, 3, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.lCommId, "lCommId");
        displayer.display(this.iOp, "iOp");
    }

    public String className() {
        return "VF.PostCommentFavorReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentFavorReq";
    }

    static UserId cache_tId;
}

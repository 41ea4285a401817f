/*
 * Reply pairing a message string at JCE tag 0 with a nested CommentWrap at tag 1. writeTo skips
 * whichever field is null, and readFrom reads both as optional. equals, hashCode and display use
 * the same two fields. The static cache_tComment is the CommentWrap template handed to the
 * decoder; the first readFrom creates it and all instances share it.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentRsp extends JceStruct implements Cloneable {
    public String sMsg;
    public CommentWrap tComment;

    public PostCommentRsp() {
        this.sMsg = "";
        this.tComment = null;
    }

    /**
     * Defaults are set and then replaced, so the arguments win, including null values that writeTo
     * later omits.
     */
    public PostCommentRsp(String str, CommentWrap commentWrap) {
        this.sMsg = "";
        this.tComment = null;
        this.sMsg = str;
        this.tComment = commentWrap;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostCommentRsp postCommentRsp = (PostCommentRsp) obj;
        if (!JceUtil.equals(this.sMsg, postCommentRsp.sMsg) || !JceUtil.equals(this.tComment, postCommentRsp.tComment)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tComment)});
    }

    /**
     * The clone is shallow and refers to the same CommentWrap as the original. The catch is
     * unreachable, given Cloneable.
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
        String str = this.sMsg;
        if (str != null) {
            stream.write(str, 0);
        }
        CommentWrap commentWrap = this.tComment;
        if (commentWrap != null) {
            stream.write(commentWrap, 1);
        }
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        // Created lazily, so a CommentWrap template is built only once a reply is actually
        // decoded, then kept for later calls.
        if (cache_tComment == null) {
            cache_tComment = new CommentWrap();
        }
        this.tComment = (CommentWrap) stream.read(cache_tComment, 1, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.tComment, "tComment");
    }

    public String className() {
        return "VF.PostCommentRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentRsp";
    }

    static CommentWrap cache_tComment;
}

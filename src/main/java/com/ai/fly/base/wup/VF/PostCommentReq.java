/*
 * Request struct of six fields (a UserId, lMomId, the text sContent, lParentCommId, lReplyToUid
 * and iRobot), mapped to JCE tags 0 to 5 in declaration order. writeTo serialises them and
 * readFrom refills them with matching tags. equals, hashCode and display each walk the same six
 * fields. The static cache_tId supplies the UserId template for tag 0; the first decode creates it
 * and every instance shares it.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentReq extends JceStruct implements Cloneable {
    public UserId tId;
    public long lMomId;
    public String sContent;
    public long lParentCommId;
    public long lReplyToUid;
    public int iRobot;

    public PostCommentReq() {
        this.tId = null;
        this.lMomId = 0;
        this.sContent = "";
        this.lParentCommId = 0;
        this.lReplyToUid = 0;
        this.iRobot = 0;
    }

    /**
     * All six fields are reset and then overwritten, so the arguments win. Null tId or sContent
     * values are kept as null and later skipped by writeTo.
     */
    public PostCommentReq(UserId tId, long lMomId, String sContent, long lParentCommId, long lReplyToUid, int iRobot) {
        this.tId = null;
        this.lMomId = 0;
        this.sContent = "";
        this.lParentCommId = 0;
        this.lReplyToUid = 0;
        this.iRobot = 0;
        this.tId = tId;
        this.lMomId = lMomId;
        this.sContent = sContent;
        this.lParentCommId = lParentCommId;
        this.lReplyToUid = lReplyToUid;
        this.iRobot = iRobot;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostCommentReq postCommentReq = (PostCommentReq) obj;
        // All six fields must match through JceUtil.equals. A field added to the class has to be
        // added here and in hashCode, writeTo, readFrom and display to keep them in step.
        if (!JceUtil.equals(this.tId, postCommentReq.tId) || !JceUtil.equals(this.lMomId, postCommentReq.lMomId) || !JceUtil.equals(this.sContent, postCommentReq.sContent) || !JceUtil.equals(this.lParentCommId, postCommentReq.lParentCommId) || !JceUtil.equals(this.lReplyToUid, postCommentReq.lReplyToUid)|| !JceUtil.equals(this.iRobot, postCommentReq.iRobot)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Arrays.hashCode over the six per-field hashes keeps hashCode consistent with equals,
        // since both use the same fields.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.lParentCommId), JceUtil.hashCode(this.lReplyToUid), JceUtil.hashCode(this.iRobot)});
    }

    /**
     * Object.clone copies field by field, so the clone shares the same UserId object. The catch
     * cannot run, because Cloneable is implemented.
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
        // tId and sContent are the only fields skipped when null. The tag numbers must match
        // readFrom exactly; for example, sContent is tag 2 in both methods.
        UserId userId = this.tId;
        if (userId != null) {
            stream.write(userId, 0);
        }
        stream.write(this.lMomId, 1);
        String str = this.sContent;
        if (str != null) {
            stream.write(str, 2);
        }
        stream.write(this.lParentCommId, 3);
        stream.write(this.lReplyToUid, 4);
        stream.write(this.iRobot, 5);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        // The UserId template is built once, on the first decode, and reused by later readFrom
        // calls on any instance.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        // The text field goes through readString, while the numeric fields pass their current
        // value as the template to read.
        this.sContent = stream.readString(2, false);
        this.lParentCommId = stream.read(this.lParentCommId, 3, false);
        this.lReplyToUid = stream.read(this.lReplyToUid, 4, false);
        this.iRobot = stream.read(this.iRobot, 5, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.lParentCommId, "lParentCommId");
        displayer.display(this.lReplyToUid, "lReplyToUid");
        displayer.display(this.iRobot, "iRobot");
    }

    public String className() {
        return "VF.PostCommentReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostCommentReq";
    }

    static UserId cache_tId;
}

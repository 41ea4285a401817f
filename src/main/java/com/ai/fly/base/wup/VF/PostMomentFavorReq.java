/*
 * Request holding a UserId at JCE tag 0 and lMomId, iOp and iRobot at tags 1 to 3. writeTo and
 * readFrom must use these numbers in step, and equals, hashCode and display cover the same four
 * fields. The static cache_tId is the UserId template for decoding; the first readFrom creates it
 * and every instance shares it.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentFavorReq extends JceStruct implements Cloneable {
    public UserId tId;
    public long lMomId;
    public int iOp;
    public int iRobot;

    public PostMomentFavorReq() {
        this.tId = null;
        this.lMomId = 0;
        this.iOp = 0;
        this.iRobot = 0;
    }

    /**
     * Every field is reset first and then set from the arguments, so the arguments win. A null tId
     * stays null.
     */
    public PostMomentFavorReq(UserId tId, long lMomId, int iOp, int iRobot) {
        this.tId = null;
        this.lMomId = 0;
        this.iOp = 0;
        this.iRobot = 0;
        this.tId = tId;
        this.lMomId = lMomId;
        this.iOp = iOp;
        this.iRobot = iRobot;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PostMomentFavorReq postMomentFavorReq = (PostMomentFavorReq) obj;
        // Each of the four fields is compared through JceUtil.equals. The getClass check above
        // keeps subclasses from comparing equal.
        if (!JceUtil.equals(this.tId, postMomentFavorReq.tId) || !JceUtil.equals(this.lMomId, postMomentFavorReq.lMomId) || !JceUtil.equals(this.iOp, postMomentFavorReq.iOp) || !JceUtil.equals(this.iRobot, postMomentFavorReq.iRobot)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.iRobot)});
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
        // Only tId can be left out. For example, tId null, lMomId 9, iOp 1 and iRobot 0 still
        // encode tags 1, 2 and 3, because zero primitives are written too.
        UserId userId = this.tId;
        if (userId != null) {
            stream.write(userId, 0);
        }
        stream.write(this.lMomId, 1);
        stream.write(this.iOp, 2);
        stream.write(this.iRobot, 3);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void readFrom(JceInputStream stream) {
        // The template is shared across instances and built only on the first decode. Tags 0 to 3
        // are all read as optional.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.iOp = stream.read(this.iOp, 2, false);
        this.iRobot = stream.read(this.iRobot, 3, false);
    }

    @Override // com.duowan.taf.jce.JceStruct
    public void display(StringBuilder sb, int i) {
        JceDisplayer displayer = new JceDisplayer(sb, i);
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.iRobot, "iRobot");
    }

    public String className() {
        return "VF.PostMomentFavorReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.PostMomentFavorReq";
    }

    static UserId cache_tId;
}

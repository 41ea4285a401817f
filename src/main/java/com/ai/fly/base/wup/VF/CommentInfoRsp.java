/*
 * Returns a message string, a list of CommentWrap entries and a long lNextId as a JCE struct under
 * tags 0, 1 and 2. Decoding the list relies on a static one-element prototype list,
 * cache_vComment, built on the first readFrom. Its CommentWrap element tells the stream what type
 * each entry has.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * VF.CommentInfoRsp
 */
public class CommentInfoRsp extends JceStruct implements Cloneable {
    /**
     * Shared by all instances. It holds one CommentWrap only as a type sample for decoding, not as
     * data.
     */
    static ArrayList<CommentWrap> cache_vComment;
    public String sMsg = "";

    public ArrayList<CommentWrap> vComment = null;

    public long lNextId = 0L;

    public CommentInfoRsp() {
    }

    public CommentInfoRsp(String sMsg, ArrayList<CommentWrap> vComment, long lNextId) {
        this.sMsg = sMsg;
        this.vComment = vComment;
        this.lNextId = lNextId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        CommentInfoRsp other = (CommentInfoRsp) o;

        return (JceUtil.equals(sMsg, other.sMsg) &&
                JceUtil.equals(vComment, other.vComment) &&
                JceUtil.equals(lNextId, other.lNextId));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(sMsg),
                JceUtil.hashCode(vComment),
                JceUtil.hashCode(lNextId)});
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy: the clone and the original share one vComment list, so adding to
            // either changes both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (sMsg != null) {
            os.write(sMsg, 0);
        }
        // Null fields are skipped, so the encoded struct may lack tags 0 and 1. lNextId, a
        // primitive, is always written.
        if (vComment != null) {
            os.write(vComment, 1);
        }
        os.write(lNextId, 2);
    }

    @Override
    public void readFrom(JceInputStream is) {
        sMsg = is.readString(0, false);
        if (cache_vComment == null) {
            cache_vComment = new ArrayList<>();
            CommentWrap wrap = new CommentWrap();
            cache_vComment.add(wrap);
        }
        // The cast is unchecked. The element type comes from the prototype list's sample element.
        vComment = (ArrayList<CommentWrap>) is.read(cache_vComment, 1, false);
        lNextId = is.read(lNextId, 2, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        _ds.display(sMsg, "sMsg");
        _ds.display(vComment, "vComment");
        _ds.display(lNextId, "lNextId");
    }

    public String className() {
        return "VF.CommentInfoRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.CommentInfoRsp";
    }
}

/*
 * Search request pairing the caller's UserId (tag 0) with a keyword string (tag 1) in Jce
 * encoding. writeTo skips null fields, and readFrom fills both fields back in tag order. A static
 * UserId instance serves as the decoding template for the nested struct. equals and hashCode cover
 * both fields. clone is shallow, so the copy shares the same UserId object.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 搜索请求
 */
public class SearchMusicReq extends JceStruct implements Cloneable {

    /**
     * Nested struct at tag 0. It is null by default, so a request built with the no-arg
     * constructor carries no user on the wire.
     */
    public UserId tId = null;
    public String sKeyword = "";

    public SearchMusicReq() {
    }

    public SearchMusicReq(UserId tId, String sKeyword) {
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        SearchMusicReq searchMusicReq = (SearchMusicReq) o;

        return (JceUtil.equals(this.tId, searchMusicReq.tId) && JceUtil.equals(this.sKeyword, searchMusicReq.sKeyword));
    }

    public int hashCode() {
        int[] iArr = new
                int[]{JceUtil.hashCode(this.tId),
                JceUtil.hashCode(this.sKeyword)};
        return java.util.Arrays.hashCode(iArr);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.tId) {
            jceOutputStream.write(this.tId, 0);
        }
        if (null != this.sKeyword) {
            jceOutputStream.write(this.sKeyword, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The template is created once per class and reused by every later readFrom. It is passed
        // to the stream as the struct type to decode at tag 0.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.sKeyword = jceInputStream.readString(1, false);
    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jd = new JceDisplayer(sb, n);
        jd.display(this.tId, "tId");
        jd.display(this.sKeyword, "sKeyword");
    }

    public String className() {
        return "ZCOMM.SearchMusicReq";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.SearchMusicReq";
    }

    static UserId cache_tId;
}

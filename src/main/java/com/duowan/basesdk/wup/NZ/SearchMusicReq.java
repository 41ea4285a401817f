/*
 * Builds a search request that pairs a UserId with a keyword string, serialised as Jce tag 0 for
 * tId and tag 1 for sKeyword. readFrom mirrors writeTo tag for tag and decodes the nested UserId
 * through a shared prototype instance. equals, hashCode and display all work over the same two
 * fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq extends JceStruct implements Cloneable {
    /**
     * Prototype handed to the decoder so it knows to build a UserId for tag 0; it is created on
     * the first read and then reused by all instances.
     */
    static UserId cacheTId;
    public String sKeyword = "";
    public UserId tId = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SearchMusicReq other = (SearchMusicReq) obj;
        if (JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.sKeyword, other.sKeyword)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only the object fields are null-checked. A request built with the default constructor
        // has tId null, so tag 0 is skipped and only the keyword is sent.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.sKeyword != null) {
            _os.write(this.sKeyword, 1);
        }
    }

    public SearchMusicReq(UserId tId, String sKeyword) {
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    public SearchMusicReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return o;
        }
    }

    public String className() {
        return "NZ.SearchMusicReq";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.SearchMusicReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cacheTId == null) {
            cacheTId = new UserId();
        }
        this.tId = (UserId) _is.read(cacheTId, 0, false);
        this.sKeyword = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sKeyword, "sKeyword");
    }
}

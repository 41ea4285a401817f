/*
 * Request struct with four fields: a UserId at tag 0, two ints at tags 1 and 2, and a long at tag
 * 3. writeTo omits tId when it is null and always writes the three numbers. readFrom reads
 * everything back by the same tags, using a static UserId instance as the sample for the nested
 * struct.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationListReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iSrc = 0;
    public int iOnlyUnread = 0;
    /**
     * Written under tag 3. NotificationListRsp carries a long of the same name at its own tag 1.
     */
    public long lNextId = 0L;

    public NotificationListReq() {
    }

    /**
     * Stores the arguments as given; a null tId is allowed and just means tag 0 is not written.
     */
    public NotificationListReq(UserId tId, int iSrc, int iOnlyUnread, long lNextId) {
        this.tId = tId;
        this.iSrc = iSrc;
        this.iOnlyUnread = iOnlyUnread;
        this.lNextId = lNextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationListReq other = (NotificationListReq) o;

        // Equal only when the nested UserId and all three numbers match; the UserId comparison is
        // delegated to JceUtil.equals.
        return (JceUtil.equals(tId, other.tId))
                && (JceUtil.equals(iSrc, other.iSrc))
                && (JceUtil.equals(iOnlyUnread, other.iOnlyUnread))
                && (JceUtil.equals(lNextId, other.lNextId));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(tId),
                JceUtil.hashCode(iSrc),
                JceUtil.hashCode(iOnlyUnread),
                JceUtil.hashCode(lNextId)
        });
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iSrc, 1);
        _os.write(iOnlyUnread, 2);
        _os.write(lNextId, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Created once on the first read and shared through the static field by every
        // NotificationListReq; it serves as the expected-type sample for tag 0.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iSrc = _is.read(iSrc, 1, false);
        // The two ints and the long fall back to their current values when their tags are absent,
        // because each read passes the field itself as the default.
        this.iOnlyUnread = _is.read(iOnlyUnread, 2, false);
        this.lNextId = _is.read(lNextId, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iSrc, "iSrc");
        _ds.display(iOnlyUnread, "iOnlyUnread");
        _ds.display(lNextId, "lNextId");
    }

    static UserId cache_tId;

    public String className() {
        return "VF.NotificationListReq";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationListReq";
    }
}

/*
 * Response struct carrying a list of Notification entries at tag 0 and a long at tag 1. writeTo
 * leaves the list out when it is null and always writes the long. readFrom decodes the list
 * through a static one-element sample list whose Notification tells the stream the element type.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListRsp extends JceStruct implements Cloneable {
    /**
     * Starts null. A response built with the no-argument constructor therefore writes only tag 1
     * until a list is assigned.
     */
    public ArrayList<Notification> vNotification = null;
    public long lNextId = 0L;

    public NotificationListRsp() {
    }

    public NotificationListRsp(ArrayList<Notification> vNotification, long lNextId) {
        this.vNotification = vNotification;
        this.lNextId = lNextId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationListRsp other = (NotificationListRsp) o;

        return (JceUtil.equals(vNotification, other.vNotification))
                && (JceUtil.equals(lNextId, other.lNextId));
    }

    @Override
    public int hashCode() {
        // The list's hash comes from JceUtil.hashCode and is combined with the long's hash in a
        // fixed order, matching the two fields that equals compares.
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(vNotification),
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
        if (null != vNotification) {
            _os.write(vNotification, 0);
        }
        _os.write(lNextId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The sample list is created on the first readFrom and kept in a static field for every
        // later read. Its single Notification is what tells read to decode each element as a
        // Notification struct, since the list's generic type is erased at run time.
        if (null == cache_vNotification) {
            cache_vNotification = new ArrayList<>();
            Notification _item = new Notification();
            cache_vNotification.add(_item);
        }
        // read returns Object, so the result is cast back to the list type.
        this.vNotification = (ArrayList<Notification>) _is.read(cache_vNotification, 0, false);
        this.lNextId = _is.read(lNextId, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vNotification, "vNotification");
        _ds.display(lNextId, "lNextId");
    }

    static ArrayList<Notification> cache_vNotification;

    public String className() {
        return "VF.NotificationListRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationListRsp";
    }
}

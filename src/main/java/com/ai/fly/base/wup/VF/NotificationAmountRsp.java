/*
 * Response struct holding an int total at tag 0 and a list of AmountItem entries at tag 1. writeTo
 * always writes the int and leaves the list out when it is null. readFrom decodes the list by
 * handing the stream a static sample list whose single element tells it the element type.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationAmountRsp extends JceStruct implements Cloneable {
    public int iAmount = 0;
    /**
     * Starts null and is written only once set; after readFrom it holds the list that read returns
     * for tag 1.
     */
    public ArrayList<AmountItem> vAmount = null;

    public NotificationAmountRsp() {
    }

    public NotificationAmountRsp(int iAmount, ArrayList<AmountItem> vAmount) {
        this.iAmount = iAmount;
        this.vAmount = vAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationAmountRsp other = (NotificationAmountRsp) o;

        return (JceUtil.equals(iAmount, other.iAmount))
                && (JceUtil.equals(vAmount, other.vAmount));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(iAmount),
                JceUtil.hashCode(vAmount)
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
        _os.write(iAmount, 0);
        if (null != vAmount) {
            _os.write(vAmount, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.iAmount = _is.read(iAmount, 0, false);
        // The sample list is built on the first readFrom and kept in a static field for all later
        // reads. Its one AmountItem is how read learns to decode AmountItem elements, since the
        // generic element type is erased at run time.
        if (null == cache_vAmount) {
            cache_vAmount = new ArrayList<>();
            AmountItem _item = new AmountItem();
            cache_vAmount.add(_item);
        }
        // read returns a plain Object, hence the unchecked cast back to the list type.
        this.vAmount = (ArrayList<AmountItem>) _is.read(cache_vAmount, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iAmount, "iAmount");
        _ds.display(vAmount, "vAmount");
    }

    static ArrayList<AmountItem> cache_vAmount;

    public String className() {
        return "VF.NotificationAmountRsp";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.NotificationAmountRsp";
    }
}

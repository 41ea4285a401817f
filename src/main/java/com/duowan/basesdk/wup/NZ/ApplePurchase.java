/*
 * Holds a single receipt string as a JCE struct serialized under tag 0, with value-based equality,
 * hashing and a debug text form.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ApplePurchase extends JceStruct implements Cloneable {

    public ApplePurchase() {
    }

    public ApplePurchase(String sReceipt) {
        this.sReceipt = sReceipt;
    }

    public String className() {
        return "NZ.ApplePurchase";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.ApplePurchase";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {

            ApplePurchase that = (ApplePurchase) o;
            return JceUtil.equals(sReceipt, that.sReceipt);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the single element h yields 31 + h.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sReceipt)});
    }

    @Override
    public Object clone() {
        Object localObject = null;
        try {
            // Shallow copy through Object.clone. If cloning is refused, the method returns null
            // instead of throwing.
            localObject = super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return localObject;
    }


    public void writeTo(JceOutputStream _os) {
        // A null receipt is left out of the stream. readFrom reads tag 0 as optional, so both
        // sides must keep the same tag number.
        if (sReceipt != null) {
            _os.write(sReceipt, 0);
        }
    }

    // reader
    public void readFrom(JceInputStream _is) {
        sReceipt = _is.readString(0, false);
    }


    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sReceipt, "sReceipt");
    }

    public String sReceipt = "";


}

/*
 * Carries four purchase strings (package name, product id, subscription id and purchase token) as
 * a JCE struct under tags 0 to 3. writeTo and readFrom must agree on those tag numbers. equals,
 * hashCode and display all cover the same four fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class GooglePurchase extends JceStruct implements Cloneable {

    public GooglePurchase() {
    }

    public GooglePurchase(String sPackageName, String sProductId, String sSubscriptionId, String sPurchaseToken) {
        this.sPackageName = sPackageName;
        this.sProductId = sProductId;
        this.sSubscriptionId = sSubscriptionId;
        this.sPurchaseToken = sPurchaseToken;
    }

    public String className() {
        return "NZ.GooglePurchase";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.GooglePurchase";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {

            GooglePurchase that = (GooglePurchase) o;
            // Two purchases are equal only when all four strings match by JceUtil.equals.
            return JceUtil.equals(sPackageName, that.sPackageName) && JceUtil.equals(sProductId, that.sProductId) && JceUtil.equals(sSubscriptionId, that.sSubscriptionId) && JceUtil.equals(sPurchaseToken, that.sPurchaseToken);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // With field hashes a, b, c and d, this gives (((31 + a) * 31 + b) * 31 + c) * 31 + d, so
        // reordering the fields changes the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sPackageName), JceUtil.hashCode(sProductId), JceUtil.hashCode(sSubscriptionId), JceUtil.hashCode(sPurchaseToken)});
    }

    @Override
    public Object clone() {
        // Shallow copy: the clone refers to the same String objects. Null is returned if
        // Object.clone refuses.
        Object localObject = null;
        try {
            localObject = super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return localObject;
    }


    public void writeTo(JceOutputStream _os) {
        // Null fields are skipped rather than written, so a reader finds those tags absent. Tags 0
        // to 3 follow declaration order.
        if (sPackageName != null) {
            _os.write(sPackageName, 0);
        }
        if (sProductId != null) {
            _os.write(sProductId, 1);
        }
        if (sSubscriptionId != null) {
            _os.write(sSubscriptionId, 2);
        }
        if (sPurchaseToken != null) {
            _os.write(sPurchaseToken, 3);
        }
    }

    // reader
    public void readFrom(JceInputStream _is) {
        // Each tag is read as optional, matching writeTo, which may omit any of them.
        sPackageName = _is.readString(0, false);
        sProductId = _is.readString(1, false);
        sSubscriptionId = _is.readString(2, false);
        sPurchaseToken = _is.readString(3, false);
    }


    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sPackageName, "sPackageName");
        _ds.display(sProductId, "sProductId");
        _ds.display(sSubscriptionId, "sSubscriptionId");
        _ds.display(sPurchaseToken, "sPurchaseToken");
    }

    public String sPackageName = "";
    public String sProductId = "";
    public String sSubscriptionId = "";
    public String sPurchaseToken = "";


}

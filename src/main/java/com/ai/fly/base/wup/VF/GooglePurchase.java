/*
 * Bundles four strings as a JCE struct under tags 0 to 3. Each string is optional on the wire:
 * writeTo writes only the non-null ones, and readFrom reads each tag as not required. equals and
 * hashCode cover all four strings, and display lists them by name.
 */
package com.ai.fly.base.wup.VF;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class GooglePurchase extends JceStruct implements Cloneable {
    public String sPackageName = "";
    public String sProductId = "";
    public String sSubscriptionId = "";
    public String sPurchaseToken = "";

    public GooglePurchase() {
    }

    /**
     * Values are stored as given; null is accepted and makes writeTo omit that tag.
     */
    public GooglePurchase(String sPackageName, String sProductId, String sSubscriptionId, String sPurchaseToken) {
        this.sPackageName = sPackageName;
        this.sProductId = sProductId;
        this.sSubscriptionId = sSubscriptionId;
        this.sPurchaseToken = sPurchaseToken;
    }

    /**
     * Equal only to an object of exactly this class whose four strings all match under
     * JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            GooglePurchase other = (GooglePurchase) o;
            if (!JceUtil.equals(this.sPackageName, other.sPackageName) || !JceUtil.equals(this.sProductId, other.sProductId) || !JceUtil.equals(this.sSubscriptionId, other.sSubscriptionId) || !JceUtil.equals(this.sPurchaseToken, other.sPurchaseToken)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Arrays.hashCode expands to 31*(31*(31*(31+h0)+h1)+h2)+h3, where hN is JceUtil's hash of the
     * field at tag N.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sPackageName), JceUtil.hashCode(this.sProductId), JceUtil.hashCode(this.sSubscriptionId), JceUtil.hashCode(this.sPurchaseToken)});
    }

    /**
     * The copy shares the four String references with the original; null is returned if
     * super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Each string is null-checked through a local copy, and tags 0 to 3 must match readFrom;
     * renumbering them breaks decoding by any reader that expects these tags.
     */
    public void writeTo(JceOutputStream _os) {
        String sPackageName = this.sPackageName;
        if (sPackageName != null) {
            _os.write(sPackageName, 0);
        }
        String sProductId = this.sProductId;
        if (sProductId != null) {
            _os.write(sProductId, 1);
        }
        String sSubscriptionId = this.sSubscriptionId;
        if (sSubscriptionId != null) {
            _os.write(sSubscriptionId, 2);
        }
        String sPurchaseToken = this.sPurchaseToken;
        if (sPurchaseToken != null) {
            _os.write(sPurchaseToken, 3);
        }
    }

    /**
     * readString is given no current value, so an absent tag does not fall back to the field's
     * empty-string initializer through this call.
     */
    public void readFrom(JceInputStream _is) {
        this.sPackageName = _is.readString(0, false);
        this.sProductId = _is.readString(1, false);
        this.sSubscriptionId = _is.readString(2, false);
        this.sPurchaseToken = _is.readString(3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPackageName, "sPackageName");
        _ds.display(this.sProductId, "sProductId");
        _ds.display(this.sSubscriptionId, "sSubscriptionId");
        _ds.display(this.sPurchaseToken, "sPurchaseToken");
    }

    public String className() {
        return "VF.GooglePurchase";
    }

    public String fullClassName() {
        return "com.ai.fly.base.wup.VF.GooglePurchase";
    }
}

/*
 * Bundles a UserId with a GooglePurchase and an ApplePurchase as Jce tags 0, 1 and 2. Any of the
 * three may be null, in which case writeTo omits that tag. readFrom decodes each nested struct
 * through its own lazily built static prototype, in the same tag order writeTo uses.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseReq extends JceStruct implements Cloneable {
    /**
     * There are three separate prototypes, one per nested type, because the reader needs a typed
     * template for each tag; each is created on first use and shared by all instances.
     */
    static ApplePurchase cacheTApPurchase;
    static GooglePurchase cacheTGgPurchase;
    static UserId cacheTId;
    public ApplePurchase tApPurchase = null;
    public GooglePurchase tGgPurchase = null;
    public UserId tId = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VerifyPurchaseReq other = (VerifyPurchaseReq) obj;
        if (JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.tGgPurchase, other.tGgPurchase) && JceUtil.equals(this.tApPurchase, other.tApPurchase)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tGgPurchase), JceUtil.hashCode(this.tApPurchase)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        // The two purchase fields are independent. A request with tId and tGgPurchase set but
        // tApPurchase null writes tags 0 and 1 and leaves tag 2 out.
        if (this.tGgPurchase != null) {
            _os.write(this.tGgPurchase, 1);
        }
        if (this.tApPurchase != null) {
            _os.write(this.tApPurchase, 2);
        }
    }

    /**
     * Parameter order follows the tag order, which differs from the field declaration order above.
     */
    public VerifyPurchaseReq(UserId tId, GooglePurchase tGgPurchase, ApplePurchase tApPurchase) {
        this.tId = tId;
        this.tGgPurchase = tGgPurchase;
        this.tApPurchase = tApPurchase;
    }

    public VerifyPurchaseReq() {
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
        return "NZ.VerifyPurchaseReq";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.VerifyPurchaseReq";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cacheTId == null) {
            cacheTId = new UserId();
        }
        this.tId = (UserId) _is.read(cacheTId, 0, false);
        // Each prototype is checked separately, so the first read builds all three and later reads
        // go straight to decoding.
        if (cacheTGgPurchase == null) {
            cacheTGgPurchase = new GooglePurchase();
        }
        this.tGgPurchase = (GooglePurchase) _is.read(cacheTGgPurchase, 1, false);
        if (cacheTApPurchase == null) {
            cacheTApPurchase = new ApplePurchase();
        }
        this.tApPurchase = (ApplePurchase) _is.read(cacheTApPurchase, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.tGgPurchase, "tGgPurchase");
        _ds.display(this.tApPurchase, "tApPurchase");
    }
}

package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.b;
import com.duowan.taf.jce.c;
import com.duowan.taf.jce.d;
import com.duowan.taf.jce.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * One subscription offer. Its tags are sSubId 0, iFreeTrial 1, iFee 2, iFeeType 3, lBenefits 4 and
 * sDesc 5. Only these numbers fix the layout, not the order of the field declarations.
 */
public class Subscription extends JceStruct implements Cloneable {
    static ArrayList<String> cacheSDesc;
    public long lBenefits = 0;
    public int iFee = 0;
    public int iFeeType = 0;
    public int iFreeTrial = 0;
    public String sSubId = "";
    public ArrayList<String> sDesc = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Subscription other = (Subscription) obj;
        if (e.equals(this.sSubId, other.sSubId) && e.equals(this.iFreeTrial, other.iFreeTrial) && e.equals(this.iFee, other.iFee) && e.equals(this.iFeeType, other.iFeeType) && e.o(this.lBenefits, other.lBenefits) && e.equals(this.sDesc, other.sDesc)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Covers the same six fields as equals, so equal objects always hash alike.
        return Arrays.hashCode(new int[]{e.hashCode(this.sSubId), e.hashCode(this.iFreeTrial), e.hashCode(this.iFee), e.hashCode(this.iFeeType), e.hashCode(this.lBenefits), e.hashCode(this.sDesc)});
    }

    @Override
    public void writeTo(d _os) {
        if (this.sSubId != null) {
            _os.v(this.sSubId, 0);
        }
        // The three ints and the long are always written, 0 included. Only sSubId and sDesc can be
        // left out when null.
        _os.bU(this.iFreeTrial, 1);
        _os.bU(this.iFee, 2);
        _os.bU(this.iFeeType, 3);
        _os.i(this.lBenefits, 4);
        if (this.sDesc != null) {
            _os.a(this.sDesc, 5);
        }
    }

    public Subscription(String sSubId, int iFreeTrial, int iFee, int iFeeType, long lBenefits, ArrayList<String> sDesc) {
        this.sSubId = sSubId;
        this.iFreeTrial = iFreeTrial;
        this.iFee = iFee;
        this.iFeeType = iFeeType;
        this.lBenefits = lBenefits;
        this.sDesc = sDesc;
    }

    public Subscription() {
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
        return "NZ.Subscription";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.Subscription";
    }

    @Override
    public void readFrom(c _is) {
        this.sSubId = _is.p(0, false);
        // Each read uses the same tag number as the matching write in writeTo.
        this.iFreeTrial = _is.i(this.iFreeTrial, 1, false);
        this.iFee = _is.i(this.iFee, 2, false);
        this.iFeeType = _is.i(this.iFeeType, 3, false);
        this.lBenefits = _is.b(this.lBenefits, 4, false);
        // Element prototype tells the reader which type the list holds
        if (cacheSDesc == null) {
            cacheSDesc = new ArrayList<>();
            cacheSDesc.add("");
        }
        this.sDesc = (ArrayList) _is.b((Object) cacheSDesc, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        b _ds = new b(_os, _level);
        _ds.an(this.sSubId, "sSubId");
        _ds.w(this.iFreeTrial, "iFreeTrial");
        _ds.w(this.iFee, "iFee");
        _ds.w(this.iFeeType, "iFeeType");
        _ds.q(this.lBenefits, "lBenefits");
        _ds.b((Collection) this.sDesc, "sDesc");
    }
}

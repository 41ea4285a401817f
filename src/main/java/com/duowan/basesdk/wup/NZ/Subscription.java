/*
 * Represents one subscription record in the Jce tagged format: a string id, three int fields, a
 * long lBenefits and a list of description strings, at tags 0 to 5. writeTo and readFrom walk the
 * fields in the same tag order, and SubListRsp decodes a list of these through a prototype
 * instance. Equality and hashing cover all six fields.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class Subscription extends JceStruct implements Cloneable {
    /**
     * Template list whose single empty string marks the element type as String for the decoder; it
     * is built on the first readFrom and shared across instances.
     */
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
        if (JceUtil.equals(this.sSubId, other.sSubId) && JceUtil.equals(this.iFreeTrial, other.iFreeTrial) && JceUtil.equals(this.iFee, other.iFee) && JceUtil.equals(this.iFeeType, other.iFeeType) && JceUtil.equals(this.lBenefits, other.lBenefits) && JceUtil.equals(this.sDesc, other.sDesc)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sSubId), JceUtil.hashCode(this.iFreeTrial), JceUtil.hashCode(this.iFee), JceUtil.hashCode(this.iFeeType), JceUtil.hashCode(this.lBenefits), JceUtil.hashCode(this.sDesc)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sSubId != null) {
            _os.write(this.sSubId, 0);
        }
        // The four numeric fields are written unconditionally, so even a record with every number
        // at 0 still emits tags 1 to 4.
        _os.write(this.iFreeTrial, 1);
        _os.write(this.iFee, 2);
        _os.write(this.iFeeType, 3);
        _os.write(this.lBenefits, 4);
        if (this.sDesc != null) {
            _os.write(this.sDesc, 5);
        }
    }

    /**
     * Argument order differs from the field declaration order but matches the tag order on the
     * wire: id, free trial, fee, fee type, benefits, descriptions.
     */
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
    public void readFrom(JceInputStream _is) {
        this.sSubId = _is.readString(0, false);
        // Each numeric read passes the field's current value as its default, so a tag missing from
        // the stream leaves that field unchanged rather than zeroed.
        this.iFreeTrial = _is.read(this.iFreeTrial, 1, false);
        this.iFee = _is.read(this.iFee, 2, false);
        this.iFeeType = _is.read(this.iFeeType, 3, false);
        this.lBenefits = _is.read(this.lBenefits, 4, false);
        // Element prototype tells the reader which type the list holds
        if (cacheSDesc == null) {
            cacheSDesc = new ArrayList<>();
            cacheSDesc.add("");
        }
        this.sDesc = (ArrayList) _is.read((Object) cacheSDesc, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sSubId, "sSubId");
        _ds.display(this.iFreeTrial, "iFreeTrial");
        _ds.display(this.iFee, "iFee");
        _ds.display(this.iFeeType, "iFeeType");
        _ds.display(this.lBenefits, "lBenefits");
        // The cast to Collection selects the displayer overload for collections rather than the
        // one for a single object.
        _ds.display((Collection) this.sDesc, "sDesc");
    }
}

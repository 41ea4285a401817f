/*
 * Encodes and decodes a reply holding a message at Jce tag 0, the long lFreeBenefit at tag 1 and a
 * list of Subscription entries at tag 2. readFrom must read the tags in the same order that
 * writeTo emits them, and the list is rebuilt from a static one-element template. equals, hashCode
 * and display all take in the same three fields.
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

public class SubListRsp extends JceStruct implements Cloneable {
    static ArrayList<Subscription> cacheVSubs;
    public long lFreeBenefit = 0;
    public String sMsg = "";
    public ArrayList<Subscription> vSubs = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SubListRsp other = (SubListRsp) obj;
        if (JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.lFreeBenefit, other.lFreeBenefit) && JceUtil.equals(this.vSubs, other.vSubs)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // JceUtil.hashCode yields an int for the long here, so it fits in the int array alongside
        // the string and list hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lFreeBenefit), JceUtil.hashCode(this.vSubs)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // The primitive long has no null state, so tag 1 is always written. A default-built object
        // with sMsg and vSubs set to null would encode only this tag, carrying 0.
        _os.write(this.lFreeBenefit, 1);
        if (this.vSubs != null) {
            _os.write(this.vSubs, 2);
        }
    }

    public SubListRsp(String sMsg, long lFreeBenefit, ArrayList<Subscription> vSubs) {
        this.sMsg = sMsg;
        this.lFreeBenefit = lFreeBenefit;
        this.vSubs = vSubs;
    }

    public SubListRsp() {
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
        return "NZ.SubListRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.SubListRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The current field value is passed as the fallback, so if tag 1 is absent lFreeBenefit
        // keeps what it held before the read, which is 0 on a fresh object.
        this.lFreeBenefit = _is.read(this.lFreeBenefit, 1, false);
        // Element prototype tells the reader which type the list holds
        if (cacheVSubs == null) {
            cacheVSubs = new ArrayList<>();
            cacheVSubs.add(new Subscription());
        }
        this.vSubs = (ArrayList) _is.read((Object) cacheVSubs, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.lFreeBenefit, "lFreeBenefit");
        _ds.display((Collection) this.vSubs, "vSubs");
    }
}

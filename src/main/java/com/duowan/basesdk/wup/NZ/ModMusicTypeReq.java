/*
 * Holds six public fields and converts them to and from the JCE tagged binary format. writeTo puts
 * each field under a fixed tag, 0 to 5, and readFrom reads the same tags back, so the two methods
 * must change together. equals, hashCode and display walk the same fields in the same order.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * wup请求 增加或者删除音乐类型
 */
public class ModMusicTypeReq extends JceStruct
        implements Cloneable {

    public int iType = 0;
    /**
     * 操作类型
     */
    public int iOperType = 0;
    /**
     * 音乐类型名称
     */
    public String sName = "";
    /**
     * 排序索引
     */
    public int iSortIndex = 0;
    /**
     * 状态
     */
    public int iState = 0;
    /**
     * 国家
     */
    public String sCountry = "";

    public ModMusicTypeReq() {
        this.iType = 0;
        this.iOperType = 0;
        this.sName = "";
        this.iSortIndex = 0;
        this.iState = 0;
        this.sCountry = "";
    }

    /**
     * A null sName or sCountry is accepted here; it only makes writeTo leave that tag out.
     */
    public ModMusicTypeReq(int iType, int iOperType, String sName, int iSortIndex, int iState, String sCountry) {
        this.iType = iType;
        this.iOperType = iOperType;
        this.sName = sName;
        this.iSortIndex = iSortIndex;
        this.iState = iState;
        this.sCountry = sCountry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModMusicTypeReq other = (ModMusicTypeReq) o;
        // Equal only when all six fields match. The getClass test above means a subclass instance
        // never equals this class.
        return (JceUtil.equals(this.iType, other.iType) && JceUtil.equals(this.iOperType, other.iOperType) && JceUtil.equals(this.sName, other.sName) && JceUtil.equals(this.iSortIndex, other.iSortIndex) && JceUtil.equals(this.iState, other.iState) && JceUtil.equals(this.sCountry, other.sCountry));
    }

    @Override
    public int hashCode() {
        int[] hashes = {JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iOperType), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.iSortIndex), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.sCountry)};
        // Folds the per-field hashes in field order, so hashCode stays consistent with the fields
        // equals compares.
        return Arrays.hashCode(hashes);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so this yields a shallow field-by-field copy.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iType, 0);
        _os.write(this.iOperType, 1);
        // A null string is skipped rather than written, so its tag is absent from the stream.
        if (this.sName != null) {
            _os.write(this.sName, 2);
        }
        _os.write(this.iSortIndex, 3);
        _os.write(this.iState, 4);
        if (this.sCountry != null) {
            _os.write(this.sCountry, 5);
        }

    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each int read passes the current value as the fallback for an absent optional tag; the
        // readString calls get no such fallback.
        this.iType = _is.read(this.iType, 0, false);
        this.iOperType = _is.read(this.iOperType, 1, false);
        this.sName = _is.readString(2, false);
        this.iSortIndex = _is.read(this.iSortIndex, 3, false);
        this.iState = _is.read(this.iState, 4, false);
        this.sCountry = _is.readString(5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Prints each field with its name at the given nesting level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	    _ds.display(this.iType, "iType");
	    _ds.display(this.iOperType, "iOperType");
	    _ds.display(this.sName, "sName");
	    _ds.display(this.iSortIndex, "iSortIndex");
	    _ds.display(this.iState, "iState");
	    _ds.display(this.sCountry, "sCountry");
    }

    public String className() {
        return "NZ.ModMusicTypeReq";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.ModMusicTypeReq";
    }
}

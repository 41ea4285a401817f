/*
 * Describes one menu entry for the music store: a numeric type, a display name and an icon. The
 * type always goes out at tag 0, while the name and icon go out at tags 1 and 2 only when
 * non-null. equals, hashCode, writeTo, readFrom and display all cover the same three fields, and a
 * new field must be added to each of them to keep them consistent.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class MusicMenu extends JceStruct implements Cloneable  {

    public int  iType = 0;                      //　类型 
    public String  sName = "";                      //　导航名字 
    public String  sIcon = "";                      //　图标 

    public MusicMenu() {
    }

    public MusicMenu(int iType, String sName, String sIcon) {
        this.iType = iType;
        this.sName = sName;
        this.sIcon = sIcon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        MusicMenu t = (MusicMenu) o;
        return (JceUtil.equals(iType, t.iType))
                && (JceUtil.equals(sName, t.sName))
                && (JceUtil.equals(sIcon, t.sIcon));
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each field as 31 times the running value plus its hash; with
        // field hashes a, b and c the result is ((31 + a) * 31 + b) * 31 + c, wrapping on int
        // overflow.
        int Result = 1;
        Result = 31 * Result + JceUtil.hashCode(iType);
        Result = 31 * Result + JceUtil.hashCode(sName);
        Result = 31 * Result + JceUtil.hashCode(sIcon);
        return Result;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(iType, 0);
        if (null != sName) {
            _os.write(sName, 1);
        }
        if (null != sIcon) {
            _os.write(sIcon, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every tag is read as optional, matching writeTo, which may leave out null strings.
        this.iType = _is.read(iType, 0, false);
        this.sName = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iType, "iType");
        _ds.display(sName, "sName");
        _ds.display(sIcon, "sIcon");
    }

    public String className() {
        return "ZCOMM.MusicMenu";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenu";
    }
}

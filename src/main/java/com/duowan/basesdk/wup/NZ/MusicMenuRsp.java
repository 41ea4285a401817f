/*
 * Holds a reply made of a message string and a list of MusicMenu entries, in the Jce tagged
 * format. writeTo puts sMsg under tag 0 and vMenu under tag 1, and readFrom reads the same tags
 * back, so the two methods must stay in step whenever a field is added or renumbered. equals and
 * hashCode cover the same two fields, which keeps the hashes of equal objects equal. display
 * renders both fields for debugging.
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

public class MusicMenuRsp extends JceStruct implements Cloneable {
    /**
     * Static, so every instance shares it, and it is built lazily on the first readFrom; it serves
     * only as a type template for the decoder, not as data of any one object.
     */
    static ArrayList<MusicMenu> cacheVMenu;
    public String sMsg = "";
    public ArrayList<MusicMenu> vMenu = null;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicMenuRsp other = (MusicMenuRsp) obj;
        if (JceUtil.equals(this.sMsg, other.sMsg) && JceUtil.equals(this.vMenu, other.vMenu)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMenu)});
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // A null list is left out of the stream entirely rather than written as empty, so a reader
        // sees tag 1 as missing.
        if (this.vMenu != null) {
            _os.write(this.vMenu, 1);
        }
    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public MusicMenuRsp() {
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
        return "NZ.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.duowan.basesdk.wup.NZ.MusicMenuRsp";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Element prototype tells the reader which type the list holds
        if (cacheVMenu == null) {
            cacheVMenu = new ArrayList<>();
            cacheVMenu.add(new MusicMenu());
        }
        this.vMenu = (ArrayList) _is.read((Object) cacheVMenu, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display((Collection) this.vMenu, "vMenu");
    }
}

/*
 * Holds a menu reply as a JCE struct, with a message string at tag 0 and a list of MusicMenu
 * entries at tag 1. writeTo skips null fields. readFrom reads both tags as optional and decodes
 * the list through a static one-element MusicMenu template.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicMenuRsp extends JceStruct implements Cloneable
{
    /**
     * Template list for tag 1, whose single MusicMenu gives the reader the element type. It is
     * created once, on the first readFrom of any instance.
     */
    static ArrayList<MusicMenu> cache_vMenu;

    public String sMsg = "";
    public ArrayList<MusicMenu> vMenu = null;

    public MusicMenuRsp() {
    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }

        MusicMenuRsp that = (MusicMenuRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg)
                && JceUtil.equals(this.vMenu, that.vMenu);
    }

    @Override
    public int hashCode() {
        // Two-field hash: Arrays.hashCode gives 31*(31+h0)+h1 from the hashes of sMsg and vMenu.
        int[] is = new int[2];
        is[0] = JceUtil.hashCode(this.sMsg);
        is[1] = JceUtil.hashCode(this.vMenu);
        return Arrays.hashCode(is);
    }

    @Override
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            ;
        }

        return copy;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if(null != this.sMsg) {
            stream.write(this.sMsg, 0);
        }

        if(null != this.vMenu) {
            stream.write(this.vMenu, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // sMsg is read before the list because tag 0 precedes tag 1, which is the order writeTo
        // writes them in.
        this.sMsg = stream.readString(0, false);

        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }

        this.vMenu = (ArrayList) stream.read(cache_vMenu, 1, false);
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display((java.util.Collection)this.vMenu, "vMenu");
    }

    public String className() {
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.MusicMenuRsp";
    }
}

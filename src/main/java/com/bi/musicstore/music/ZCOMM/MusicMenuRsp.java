/*
 * Response carrying a message string and a list of MusicMenu entries, encoded with Jce tags 0 and
 * 1. writeTo emits only the fields that are non-null, and readFrom decodes them back using a
 * class-wide prototype list that tells the stream the element type. equals and hashCode work over
 * the same two fields. clone gives a shallow copy that shares the list with the original.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 音乐菜单
 */
public class MusicMenuRsp extends JceStruct implements Cloneable {

    /**
     * Tag 0; it starts as an empty string rather than null, so writeTo emits it by default.
     */
    public String sMsg = "";
    /**
     * Tag 1; it stays null until set, and while it is null writeTo leaves tag 1 out.
     */
    public ArrayList<MusicMenu> vMenu = null;

    public MusicMenuRsp() {
    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        MusicMenuRsp musicMenuRsp = (MusicMenuRsp) o;

        return (JceUtil.equals(this.sMsg, musicMenuRsp.sMsg) && JceUtil.equals(this.vMenu, musicMenuRsp.vMenu));
    }

    public int hashCode() {
        // Both field hashes are combined through Arrays.hashCode, so instances that are equal
        // under equals get equal hashes.
        int[] iArr = new
                int[]{JceUtil.hashCode(this.sMsg),
                JceUtil.hashCode(this.vMenu)};
        return java.util.Arrays.hashCode(iArr);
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
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != this.sMsg) {
            jceOutputStream.write(this.sMsg, 0);
        }
        if (null != this.vMenu) {
            jceOutputStream.write(this.vMenu, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // Builds the shared prototype on the first decode only. Its single MusicMenu element gives
        // the decoder the type to build for each list item.
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList<>();
            MusicMenu musicMenu = new MusicMenu();
            cache_vMenu.add(musicMenu);
        }
        this.vMenu = (ArrayList<com.bi.musicstore.music.ZCOMM.MusicMenu>) jceInputStream.read(cache_vMenu, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int n) {
        JceDisplayer jd = new JceDisplayer(sb, n);
        jd.display(this.sMsg, "sMsg");
        jd.display(this.vMenu, "vMenu");
    }

    public String className() {
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.MusicMenuRsp";
    }

    static ArrayList<MusicMenu> cache_vMenu;
}

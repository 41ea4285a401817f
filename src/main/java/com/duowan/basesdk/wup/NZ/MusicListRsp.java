/*
 * Carries a message, a list of Music, a paging id and a list of MusicMenu under JCE tags 0 to 3.
 * writeTo skips each null string or list. readFrom decodes the two lists using static template
 * lists that are shared by all instances.
 */
package com.duowan.basesdk.wup.NZ;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 音乐列表返回
 */
public class MusicListRsp extends JceStruct
	implements Cloneable
{
	public String sMsg = "";
	/**
	 * 音乐列表结构
	 */
	public ArrayList<Music> vMusic = null;
	/**
	 * 最后一個音乐id（翻页）
	 */
	public long lNextId = 0L;
	/**
	 * Tag 3; may be null, in which case writeTo omits it.
	 */
	public ArrayList<MusicMenu> vMenu = null;

	public MusicListRsp() {
	}

	public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId, ArrayList<MusicMenu> vMenu)
	{
		this.sMsg = sMsg;
		this.vMusic = vMusic;
		this.lNextId = lNextId;
		this.vMenu = vMenu;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true; 
		if ((o == null) || (getClass() != o.getClass())) return false; 
		MusicListRsp other = (MusicListRsp)o;
		return (
		JceUtil.equals(this.sMsg, other.sMsg) && 
		JceUtil.equals(this.vMusic, other.vMusic) && 
		JceUtil.equals(this.lNextId, other.lNextId) && 
		JceUtil.equals(this.vMenu, other.vMenu));
	}

	public int hashCode(){
		int[] hashes = { JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic), JceUtil.hashCode(this.lNextId), JceUtil.hashCode(this.vMenu) };
		return Arrays.hashCode(hashes);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (this.sMsg != null) {
			_os.write(this.sMsg, 0);
		}
		// A null list is skipped, while an empty list is still passed to the stream at its tag.
		if (this.vMusic != null)
			_os.write(this.vMusic, 1);
		_os.write(this.lNextId, 2);
		if (this.vMenu != null)
			_os.write(this.vMenu, 3);
	}

    /**
     * Template list holding one Music, so the stream has an element to decode tag 1 entries as; it
     * is created on the first readFrom and shared by every instance.
     */
    static ArrayList<Music> cacheVMusic = null;
    static ArrayList<MusicMenu> cacheVMenu = null;

	public void readFrom(JceInputStream _is) {
		this.sMsg = _is.readString(0, false);
		if (cacheVMusic == null) {
			cacheVMusic = new ArrayList<>();
			// The list's generic type is erased at runtime, so this single element is what shows
			// the stream the entry type.
			Music tmpMusic = new Music();
			cacheVMusic.add(tmpMusic);
		}
		// The (Object) cast selects the stream's read overload that takes an Object; the result is
		// cast back to the list type.
		this.vMusic = ((ArrayList<Music>)_is.read((Object) cacheVMusic, 1, false));
		this.lNextId = _is.read(this.lNextId, 2, false);
		if (cacheVMenu == null) {
			cacheVMenu = new ArrayList<>();
			MusicMenu tmpMusicMenu = new MusicMenu();
			cacheVMenu.add(tmpMusicMenu);
		}
		// Same pattern as tag 1, using a one-element MusicMenu template.
		this.vMenu = ((ArrayList<MusicMenu>)_is.read((Object) cacheVMenu, 3, false));
	}
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sMsg, "sMsg");
		_ds.display(this.vMusic, "vMusic");
		_ds.display(this.lNextId, "lNextId");
		_ds.display(this.vMenu, "vMenu");
	}

	public String className() {
		return "NZ.MusicListRsp";
	}

	public String fullClassName() {
		return "com.duowan.basesdk.wup.NZ.MusicListRsp";
	}
}

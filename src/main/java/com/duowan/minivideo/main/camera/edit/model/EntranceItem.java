/*
 * Stored tab entry with local drawable ids and remote icon URLs, which implements CacheKeyed using
 * its numeric id as the key. setDefaultIconRes picks built-in drawables from the id.
 * createDefaultMusicItem builds the fixed music entry, with id and type set to IDMuisc and a title
 * loaded from app resources.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.support.annotation.DrawableRes;

import com.duowan.basesdk.data.CacheKeyed;
import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@DontProguardClass
@Entity
public class EntranceItem implements CacheKeyed {

    /**
     * Known values of id. setDefaultIconRes maps the first three to drawables, and isMusic tests
     * for the last.
     */
    public static final int IDEffect = 1;
    public static final int IDGraff = 2;
    public static final int IDTextEffect = 4;
    public static final int IDMuisc = 99;

    @Id
    public long entityId;

    @DrawableRes
    public int resId;
    @DrawableRes
    public int selresId;


    public int id;
    public String uedUrl;

    public String title;

    public String iconUrl;
    public String selicon;

    public int order;
    public int type;

    /**
     * Sets the normal and selected drawables from id. Any other id, IDMuisc included, leaves resId
     * and selresId unchanged, so id must be set before this is called.
     */
    public void setDefaultIconRes() {
        switch (id) {
            case IDEffect:
                resId = R.drawable.edit_ico_effect_nor;
                selresId = R.drawable.edit_ico_effect_pre;
                break;
            case IDGraff:
                resId = R.drawable.edit_ico_graffiti_nor;
                selresId = R.drawable.edit_ico_graffiti_pre;
                break;

            case IDTextEffect:
                resId = R.drawable.edit_ico_text_nor;
                selresId = R.drawable.edit_ico_text_pre;
            default:
                break;
        }
    }

    // 创建音乐的 item
    public static EntranceItem createDefaultMusicItem() {
        // Built directly instead of loaded from the store, so entityId stays 0.
        EntranceItem item = new EntranceItem();
        item.resId = R.drawable.edit_ico_music_nor;
        item.selresId = R.drawable.edit_ico_music_pre;
        item.type = IDMuisc;
        item.id = IDMuisc;
        // BasicConfig must already hold the application context, because the title string is read
        // from its resources.
        item.title = BasicConfig.getInstance()
                .getAppContext()
                .getResources()
                .getString(R.string.tab_music_name);

        return item;
    }

    public boolean isMusic() {
        return this.id == IDMuisc;
    }

    @Override
    public String toString() {
        return "EntranceItem{" +
                "uedUrl='" + uedUrl + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", order=" + order +
                ", type=" + type +
                '}';
    }

    /**
     * The key is the decimal id, so the music item with id 99 gives "99". Entries with the same id
     * share a key.
     */
    @Override
    public String getCacheKey() {
        return String.valueOf(id);
    }
}

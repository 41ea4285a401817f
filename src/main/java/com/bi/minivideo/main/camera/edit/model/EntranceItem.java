/*
 * Describes one entrance entry, with a title, icon URLs, an order and drawable ids, stored as an
 * ObjectBox entity and cached under its id. The id picks default drawables through
 * setDefaultIconRes, and createDefaultMusicItem builds the music entry with a fixed id.
 */
package com.bi.minivideo.main.camera.edit.model;

import androidx.annotation.DrawableRes;

import com.bi.basesdk.data.ICacheable;
import com.bi.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
@DontProguardClass
public class EntranceItem implements ICacheable {

    @Id
    public long entityId;
    
    public int id;
    
    public String uedUrl;

    public String title;
    // default 1,滤镜 2,涂鸦
    public int type;

    public String iconUrl;

    @DrawableRes
    public int selresId;

    public String selicon;
    // 默认进图
    @DrawableRes
    public int resId;

    public int order;

    /**
     * These are values of id; IDMuisc is also used as the type of the music entry.
     */
    public final static int IDMuisc = 99;
    public final static int IDEffect = 1;
    public final static int IDGraff = 2;
    public final static int IDTextEffect = 4;

    /**
     * Ids 1, 2 and 4 set both resId and selresId to the same drawable; any other id, including 99,
     * leaves both unchanged.
     */
    public void setDefaultIconRes() {
        switch (id) {
            case IDEffect:
                resId = R.drawable.effect;
                selresId = R.drawable.effect;
                break;
            case IDGraff:
                resId = R.drawable.graffiti;
                selresId = R.drawable.graffiti;
                break;
            case IDTextEffect:
                resId = R.drawable.t_effect;
                selresId = R.drawable.t_effect;
                break;
            default:
                break;
        }
    }

    public static EntranceItem createDefaultMusicItem() {
        EntranceItem entranceItem = new EntranceItem();
        entranceItem.resId = R.drawable.music;
        entranceItem.selresId = R.drawable.music;
        entranceItem.type = IDMuisc;
        entranceItem.id = IDMuisc;
        // The app context in BasicConfig must be set before this runs.
        entranceItem.title = BasicConfig.getInstance().getAppContext().getResources().getString(R.string.tab_music_name);
        return entranceItem;
    }

    /**
     * Checks id, not type, though createDefaultMusicItem sets both to 99.
     */
    public boolean isMusic() {
        return id == IDMuisc;
    }

    @Override
    public String toString() {
        return "EntranceItem{" +
                "uedUrl='" + uedUrl + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", order=" + order +
                ", type="+type+
                '}';
    }

    /**
     * For example, id 4 gives the key 4; entityId plays no part.
     */
    @Override
    public String getCacheKey() {
        return String.valueOf(id);
    }
}

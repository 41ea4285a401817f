/*
 * Stores one effect category as an ObjectBox entity: its id, name, selected thumbnail and a
 * free-form JSON string. Its effect list lives in two places. icons is the working list and is not
 * stored; iconsStorage is the persisted to-many relation. beforeSave copies icons into storage
 * before a write, and afterRestore copies storage back into icons after a read. Getters pull
 * optional settings out of groupExpandJson and fall back to fixed defaults.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.duowan.basesdk.data.Persistable;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签model
 *
 */
@DontProguardClass
@Entity
public class EffectCategory implements Persistable {

    /**
     * Set by the cursor when the entity is put, giving the ToMany relation access to the store.
     */
    transient BoxStore __boxStore;
    @Id
    public long entityId;
    public int id;
    public String name;
    public String selectedThumb;
    public String groupExpandJson;
    @Transient
    public List<EffectItem> icons;

    /**
     * Persisted relation to EffectItem. Only beforeSave and afterRestore should touch it; the rest
     * of the code works with icons.
     */
    public ToMany<EffectItem> iconsStorage = new ToMany<EffectItem>(this, EffectCategory_.iconsStorage );

    /**
     * No-op, because the cache key is always derived from id.
     */
    @Override
    public void setCacheKey(String key) {

    }

    @Override
    public String getCacheKey() {
        // Example: a category with id 12 gives "Category-12".
        return "Category-"+id;
    }

    @Override
    public void beforeSave() {
        // The relation is cleared and refilled, so items dropped from icons are also dropped from
        // storage. A null icons leaves the relation empty.
        iconsStorage.clear();
        if (icons != null) {
            iconsStorage.addAll(icons);
        }
    }

    @Override
    public void afterRestore() {
        // The existing list is reused when there is one, so anything holding a reference to icons
        // sees the restored items.
        if (icons == null){
            icons = new ArrayList<>();
        }else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    /**
     * 0 when there is no JSON or it has no selectedTabId.
     */
    public int getSelectedTabId() {
        // The JSON is parsed again on every call. Example: {"selectedTabId":3} gives 3, and a
        // missing key gives 0.
        if (!TextUtils.isEmpty(groupExpandJson)){
            JsonElement tabId = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("selectedTabId");
            if (tabId != null) {
                return tabId.getAsInt();
            }
        }
        return 0;
    }

    /**
     * Default tip when there is no JSON or it has no effectTabTips.
     */
    public String getEffectTabTips() {
        if (!TextUtils.isEmpty(groupExpandJson)){
            JsonElement effectTabTips = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("effectTabTips");
            if (effectTabTips != null) {
                return effectTabTips.getAsString();
            }
        }
        return "请选择你需要添加的特效";
    }

    /**
     * Reads the key "GraffitTabTips". An empty JSON string or a missing key returns the same fixed
     * default tip.
     */
    public String getGrafitTagTips() {
        if (TextUtils.isEmpty(groupExpandJson)) return "选中涂鸦后，在屏幕中滑动手指添加";

        JsonElement effectTabTips = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("GraffitTabTips");
        if (effectTabTips != null){
            return effectTabTips.getAsString();
        }
        return "选中涂鸦后，在屏幕中滑动手指添加";
    }


}

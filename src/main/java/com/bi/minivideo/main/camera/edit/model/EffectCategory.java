/*
 * Holds one effect category for an ObjectBox store, with its effect items and a JSON string of
 * group options. Items sit in the transient icons list for callers and in the iconsStorage
 * relation for the store. beforeSave copies icons into the relation before a write, and
 * afterRestore copies them back after a read.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.basesdk.data.ILocalCacheable;
import com.bi.minivideo.i.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
@DontProguardClass
public class EffectCategory implements ILocalCacheable {

    public String name;

    public int id;

    @Id
    public long entityId;

    @Transient
    public List<EffectItem> icons;

    public String selectedThumb;
    public String groupExpandJson;
    /**
     * Parsed form of groupExpandJson, filled on the first getExtendObj call that sees a non-empty
     * string and reused afterwards.
     */
    @Transient
    private StickerGroupExpandJson extendObj;


    /**
     * An empty string yields a fresh default object on each call, with nothing cached; otherwise
     * the first parse is cached and returned on every later call.
     */
    public StickerGroupExpandJson getExtendObj() {
        if (FP.empty(groupExpandJson)) {
            return new StickerGroupExpandJson();
        }
        if (extendObj != null) {
            return extendObj;
        }

        extendObj = GsonUtil.fromJson(groupExpandJson, StickerGroupExpandJson.class);
        return extendObj;
    }

    @Override
    public void beforeSave() {
        // The relation is cleared first so items no longer in icons are dropped rather than kept
        // from an earlier save; a null icons leaves it empty.
        iconsStorage.clear();
        if (icons != null) {
            iconsStorage.addAll(icons);
        }
    }

    @Override
    public void afterRestore() {
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    @Override
    public void setCacheKey(String key) {

    }

    /**
     * The key depends only on id, so id 12 gives Category-12; setCacheKey above ignores its
     * argument.
     */
    @Override
    public String getCacheKey() {
        return "Category-" + id;
    }

    public int getSelectedTabId() {
        int tabId = 0;
        // A non-empty string must hold a JSON object or Gson throws; a missing selectedTabId key
        // gives 0.
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            JsonElement tab = jsonObject.get("selectedTabId");
            tabId = tab != null ? tab.getAsInt() : 0;
        }
        return tabId;
    }

    public String getEffectTabTips() {
        String tabTips = "请选择你需要添加的特效";
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            JsonElement tip = jsonObject.get("effectTabTips");
            tabTips = tip != null ? tip.getAsString() : tabTips;
        }
        return tabTips;
    }

    /**
     * 获取涂鸦标签 提示
     */
    public String getGrafitTagTips(){
        String tabTips = "";
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonObject jsonObject = new JsonParser().parse(groupExpandJson).getAsJsonObject();
            JsonElement tip = jsonObject.get("GraffitTabTips");
            tabTips = tip!=null ? tip.getAsString() :"";
        }
        return tabTips;
    }


    public ToMany<EffectItem> iconsStorage = new ToMany<EffectItem>(this, EffectCategory_.iconsStorage);

    /**
     * Used to resolve relations
     */
    transient BoxStore __boxStore;

}

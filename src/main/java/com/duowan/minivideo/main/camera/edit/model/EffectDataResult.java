/*
 * Caches an HTTP result holding a list of EffectCategory as an ObjectBox entity, looked up by a
 * string cache key. data, inherited from HttpResult, is the working list; dataStorage is the
 * persisted relation. beforeSave copies the list into dataStorage and calls beforeSave on each
 * category, so the whole category and icon tree is staged in one pass. afterRestore reverses this:
 * the list is rebuilt first, and then each category restores its own icons.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.duowan.basesdk.data.CacheKeyed;
import com.duowan.basesdk.data.Persistable;
import com.bi.basesdk.http.HttpResult;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class EffectDataResult extends HttpResult<List<EffectCategory>> implements CacheKeyed, Persistable {

    transient BoxStore __boxStore;

    /**
     * The cache key. It is also stored as a column, read through getKey by the cursor.
     */
    private String key;

    @Override
    public void setCacheKey(String key) {
        this.key = key;
    }

    @Override
    public String getCacheKey() {
        return key;
    }

    public String getKey() {
        return key;
    }

    @Id
    public long id;

    public ToMany<EffectCategory> dataStorage = new ToMany<EffectCategory>(this, EffectDataResult_.dataStorage );

    @Override
    public void beforeSave() {
        dataStorage.clear();
        dataStorage.addAll(data);
        // Each category stages its own icons here; that cascade is what makes the nested effect
        // items part of the write.
        for (EffectCategory category : data) {
            category.beforeSave();
        }
    }

    @Override
    public void afterRestore() {
        if (data == null){
            data = new ArrayList<>();
        }else {
            data.clear();
        }
        data.addAll(dataStorage);
        // Categories are restored only after data holds them, so each category's icons list is
        // rebuilt from its own relation.
        for (EffectCategory category : data) {
            category.afterRestore();
        }
    }
}

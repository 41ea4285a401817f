/*
 * Caches one HTTP result holding a list of effect categories in ObjectBox under a string key.
 * beforeSave and afterRestore mirror the inherited data list into and out of the dataStorage
 * relation and cascade the same call to every category, so each category's icons travel too.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.basesdk.http.HttpResult;
import com.bi.basesdk.data.ICacheable;
import com.bi.basesdk.data.ILocalCacheable;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class EffectDataResult extends HttpResult<List<EffectCategory>> implements ICacheable, ILocalCacheable {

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

    public ToMany<EffectCategory> dataStorage = new ToMany<EffectCategory>(this, EffectDataResult_.dataStorage);

    /**
     * Used to resolve relations
     */
    transient BoxStore __boxStore;

    @Id
    public long id;

    @Override
    public void beforeSave() {
        // data must not be null here; clearing first keeps earlier entries from lingering, and the
        // loop then fills each category's own relation.
        dataStorage.clear();
        dataStorage.addAll(data);
        for (EffectCategory effectCategory : data) {
            effectCategory.beforeSave();
        }
    }

    @Override
    public void afterRestore() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        // Categories come back from the relation, and each then rebuilds its icons from its own
        // iconsStorage.
        data.addAll(dataStorage);
        for (EffectCategory effectCategory : data) {
            effectCategory.afterRestore();
        }
    }
}

package com.duowan.minivideo.main.camera.edit.globalres;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

/**
 * A part of an effect's UI that keeps a shared (global) resource under a key, and is handed the
 * effect item with its config when the effect is applied.
 */
public interface GlobalResource {
    String getGlobalResourceKey();

    void applyEffectItem(LocalEffectItem localEffectItem, Object config);
}

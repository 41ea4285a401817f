/*
 * On the first key change, calls EffectUtils.applyUseNativeWindow and sets hardDecodeLoaded; later
 * changes of any key do nothing.
 */
package com.yy.bi.videoeditor.util;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.event.ConfigKeyChangedCallBack;

final class HardDecodeConfigCallback implements ConfigKeyChangedCallBack {
    @Override
    public void keyChanged(@NotNull String key) {
        if (!EffectUtils.hardDecodeLoaded) {
            EffectUtils.applyUseNativeWindow();
            EffectUtils.hardDecodeLoaded = true;
        }
    }
}

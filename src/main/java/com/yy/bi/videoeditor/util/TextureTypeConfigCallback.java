/*
 * On the first key change, calls EffectUtils.applyHardDecodeSetting and sets textureTypeLoaded;
 * later changes of any key do nothing.
 */
package com.yy.bi.videoeditor.util;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.event.ConfigKeyChangedCallBack;

final class TextureTypeConfigCallback implements ConfigKeyChangedCallBack {
    @Override
    public void keyChanged(@NotNull String key) {
        if (!EffectUtils.textureTypeLoaded) {
            EffectUtils.applyHardDecodeSetting();
            EffectUtils.textureTypeLoaded = true;
        }
    }
}

/*
 * On the first key change, calls EffectUtils.applyUploadTextureType and sets nativeWindowLoaded;
 * later changes of any key do nothing.
 */
package com.yy.bi.videoeditor.util;

import org.jetbrains.annotations.NotNull;

import tv.athena.config.manager.event.ConfigKeyChangedCallBack;

final class NativeWindowConfigCallback implements ConfigKeyChangedCallBack {
    @Override
    public void keyChanged(@NotNull String key) {
        if (!EffectUtils.nativeWindowLoaded) {
            EffectUtils.applyUploadTextureType();
            EffectUtils.nativeWindowLoaded = true;
        }
    }
}

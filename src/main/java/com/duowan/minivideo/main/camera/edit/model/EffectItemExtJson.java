/*
 * Optional per-effect settings parsed from EffectItem.expandJson. alpha starts at INVALID_VALUE_F
 * (-1) to mark it as not given.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.duowan.utils.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class EffectItemExtJson {

    public static final float INVALID_VALUE_F = -1.0F;

    private float alpha = INVALID_VALUE_F;

    public int dependOnDevice = 0;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns null for null or empty input, so callers must treat null as no extra settings. Any
     * other input returns whatever JsonUtils.fromJson builds.
     */
    public static EffectItemExtJson parseExtenJson(String json) {
        EffectItemExtJson extendInfo = null;

        if (!TextUtils.isEmpty(json)) {
            extendInfo = JsonUtils.fromJson(json, EffectItemExtJson.class);
        }
        return extendInfo;
    }

}

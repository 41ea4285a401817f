/*
 * Holds extra options for one effect, parsed from that item's JSON string: a preview alpha and a
 * device-dependence flag.
 */
package com.bi.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.bi.minivideo.i.GsonUtil;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class EffectItemExtJson {
    /**
     * Marks alpha as not set.
     */
    public static final float INVALID_VALUE_F = -1;

    /** 预览的透明度 */
    private float alpha = INVALID_VALUE_F;

    /**
     * 根据手机设备以及手机设备本身的一些属性来决定该特效/贴纸是否能够选中，0=不需要，1=需要
     * */
    public int dependOnDevice = 0;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns null for a null or empty string; otherwise returns what Gson parses.
     */
    public static EffectItemExtJson parseExtenJson(String expandJson) {
        EffectItemExtJson extend = null;
        if (!TextUtils.isEmpty(expandJson))
            extend = GsonUtil.fromJson(expandJson, EffectItemExtJson.class);
        return extend;
    }

}

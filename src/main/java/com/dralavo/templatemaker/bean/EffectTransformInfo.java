/*
 * Position, scale and rotation for an effect layer. Without explicit values it is centred at 0.5,
 * 0.5 with scale 1 and no rotation.
 */
package com.dralavo.templatemaker.bean;

import androidx.annotation.FloatRange;

/**
 * 坐标缩放旋转信息
 */
public class  EffectTransformInfo {

    public EffectTransformInfo() {

    }

    public EffectTransformInfo(float x, float y, float scale, float rotate){
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * 坐标点
     */
    @FloatRange(from =0, to = 1.0)
    public float x = 0.5f;
    @FloatRange(from =0, to = 1.0)
    public float y = 0.5f;
    /**
     * 缩放大小
     */
    public float scale = 1.f;
    /**
     * 旋转角度
     */
    public float rotate = 0.f;

    /**
     * A null source keeps all default values instead of throwing.
     */
    public EffectTransformInfo(EffectTransformInfo info){
        if(info!=null){
            this.x = info.x;
            this.y = info.y;
            this.scale = info.scale;
            this.rotate = info.rotate;
        }
    }
}

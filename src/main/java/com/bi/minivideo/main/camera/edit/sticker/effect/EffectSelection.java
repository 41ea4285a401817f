/*
 * Holds a chosen effect category and its index, set only through setters; enabled starts true and
 * no getter is declared.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

public class EffectSelection {
    private EffectData.DataBean effectBean;
    private boolean enabled = true;
    private int index;

    public void setEffectBean(EffectData.DataBean effectBean) {
        this.effectBean = effectBean;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

/*
 * Pairs an integer effect id, set by either constructor and read through getEffectId, with a
 * public mutable name that the one-argument constructor leaves null.
 */
package com.bi.minivideo.main.camera.edit.viewmodel;

public class EffectIdentity {
    public String name;

    public EffectIdentity(int effectId) {
        this.effectId = effectId;
    }

    private int effectId = 0;

    public EffectIdentity(int effectId, String name) {
        this.effectId = effectId;
        this.name = name;
    }

    public int getEffectId() {
        return effectId;
    }


}

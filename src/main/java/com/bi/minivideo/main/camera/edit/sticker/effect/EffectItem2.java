/*
 * Tracks one effect in a list: its EffectBean, cache paths, selection, and download state and
 * progress, which preloadEffect updates once a local copy is found.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

public class EffectItem2 {
    public int type;
    public int id;
    public int priority = 0;

    public void setEffect(EffectBean mEffect) {
        this.effect = mEffect;
    }

    public EffectBean getEffect() {
        return effect;
    }

    public EffectBean effect;
    /**
     * Starts empty rather than null, so string use before any path is set stays valid.
     */
    public String unzipPath = "";
    public String zipPath = "";
    public boolean selected;
    /**
     * Starts at 0; preloadEffect sets it to 2 once the zip is present and its unzipped copy is
     * verified or produced.
     */
    public int downloadState = 0;
    public int progress;
    public int totalSize;

    @Override
    public String toString() {
        return "EffectItem{" + "id=" + id + "type=" + type +  ", mEffect=" + effect + ", unzipPath='" + unzipPath
                + '\'' + ", zipPath='" + zipPath + '\'' + ", isSelected=" + selected + ", downloadState="
                + downloadState + ", progeress=" + progress + '}';
    }
}

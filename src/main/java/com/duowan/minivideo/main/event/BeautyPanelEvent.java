package com.duowan.minivideo.main.event;

/**
 * A record-screen panel (beauty, countdown, game) was closed; showWithAnim tells whether the
 * record controls come back with an animation.
 */
public class BeautyPanelEvent {
    private final boolean showWithAnim;

    public BeautyPanelEvent(boolean showWithAnim) {
        this.showWithAnim = showWithAnim;
    }

    public boolean isShowWithAnim() {
        return showWithAnim;
    }
}

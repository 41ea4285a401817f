/*
 * Mutable per-item UI state: a moment plus its selected and playing flags.
 */
package com.ai.fly.video.bean;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentViewState {

    public MomentWrap moment;

    public boolean selected;

    public boolean playing;

}

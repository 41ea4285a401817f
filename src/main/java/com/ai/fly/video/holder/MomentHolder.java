/*
 * Immutable wrapper that keeps one moment given to its constructor.
 */
package com.ai.fly.video.holder;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentHolder {

    public final MomentWrap moment;

    public MomentHolder(MomentWrap moment) {
        this.moment = moment;
    }

}

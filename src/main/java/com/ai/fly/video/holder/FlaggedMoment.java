/*
 * Immutable pair of a moment and a boolean flag, both set once at construction.
 */
package com.ai.fly.video.holder;

import com.ai.fly.base.wup.VF.MomentWrap;

public class FlaggedMoment {

    public final boolean flag;

    public final MomentWrap moment;

    public FlaggedMoment(boolean flag, MomentWrap moment) {
        this.flag = flag;
        this.moment = moment;
    }

}

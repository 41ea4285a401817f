/*
 * Immutable pair of a boolean flag and a moment, both fixed by the constructor.
 */
package com.ai.fly.video.holder;

import com.ai.fly.base.wup.VF.MomentWrap;

public class FlaggedMomentPair {

    public final boolean flag;

    public final MomentWrap moment;

    public FlaggedMomentPair(boolean flag, MomentWrap moment) {
        this.flag = flag;
        this.moment = moment;
    }

}

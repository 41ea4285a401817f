/*
 * Immutable wrapper storing one moment reference fixed at construction.
 */
package com.ai.fly.video.holder;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentRef {

    public final MomentWrap moment;

    public MomentRef(MomentWrap moment) {
        this.moment = moment;
    }

}

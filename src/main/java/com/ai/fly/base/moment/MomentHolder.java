/*
 * Wraps one MomentWrap in a final field that is fixed at construction.
 */
package com.ai.fly.base.moment;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentHolder {
    public final MomentWrap moment;

    public MomentHolder(MomentWrap moment) {
        this.moment = moment;
    }
}

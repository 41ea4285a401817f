/*
 * Immutable wrapper around one moment; CommentListDialog posts it on EventBus after count changes.
 */
package com.ai.fly.video.holder;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentBox {

    public final MomentWrap moment;

    public MomentBox(MomentWrap moment) {
        this.moment = moment;
    }

}

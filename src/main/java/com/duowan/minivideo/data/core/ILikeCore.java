/*
 * Declares like operations on a resource: adding, limited or not, cancelling, checking state and
 * counting, keyed by anchor and resource ids.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.core.IBaseCore;

public interface ILikeCore extends IBaseCore {
    public void addLike(long anchorId, long resId);

    public void addUnlimitLike(long anchorId, long resId);

    public void cancelLike(long resId);

    public void cancelTinyVideoCommentLike(long resid, long commendId);

    public void isLike(long sceneType, long anchorId, long resId);

    public void queryLikedCount(long resId, long anchorId);
}

/*
 * Callbacks delivering the outcome of adding a like, checking like state and querying a liked
 * count, each with the resource id it concerns.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.core.ICoreClient;

import java.util.Map;

public interface ILikeClient extends ICoreClient {
    public void onAddLikeResult(boolean isLikeSuccess, boolean isUnlimit, boolean isLike, Map<String, String> extendInfo, long resId);

    public void onIsLikeResult(boolean isLike, long sceneType, long anchorId, long resId);

    public void onQueryLikedCountResult(long sceneType,
                                        long anchorId,
                                        long resId,
                                        long likedCount);
}

package com.duowan.baseapi.share;

/**
 * The share core: the address of a video's page that shares link to.
 */
public interface IShareCore {
    /** The link of the video resId, or null when there is none. */
    String getShareLink(long resId);
}

package com.duowan.baseapi.share;

/**
 * The share module's texts: what is shared along with a video.
 */
public interface ShareService {
    /** The text shared with the video of that id. */
    String getContent(long videoId);
}

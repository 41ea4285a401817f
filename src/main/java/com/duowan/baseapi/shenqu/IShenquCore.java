package com.duowan.baseapi.shenqu;

import com.duowan.baseapi.core.IBaseCore;

/**
 * The shenqu (short video) core of the old YY protocol.
 */
public interface IShenquCore extends IBaseCore {
    /** Tells the server that the video resId was shared; returns the request's context. */
    String reportShared(long resId);
}

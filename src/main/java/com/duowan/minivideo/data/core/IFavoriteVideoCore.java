/*
 * Declares the favorite-video operations that line up with the add, query, delete and count
 * requests of FavoriteVideoProtocol; each returns a String.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.core.IBaseCore;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;

/**
 * Favorite tiny video core interface.
 */

public interface IFavoriteVideoCore extends IBaseCore {
    public String addMyFavorTinyVideo(long resid);

    public String queryMyFavorTinyVideo(long timestamp, int pageIndex, int pageSize);

    public String delMyFavorTinyVideo(List<Uint64> resids);

    public String queryFavorTinyVideoCount(long anchorUid);
}

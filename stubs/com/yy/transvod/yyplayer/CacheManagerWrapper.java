// Stand-in for the transvod player SDK (com.yy.transvod): the player's media cache. A url's cached file is the one
// the preloader (download.DownloadManager) wrote into the cache folder set on VodConfig.
package com.yy.transvod.yyplayer;

import android.content.Context;

import com.yy.transvod.api.VodConfig;

import java.io.File;

public class CacheManagerWrapper {
    /** The url's file in the cache folder, or null. */
    public static File getCacheFileByURL(Context context, String url) {
        String dir = VodConfig.getInstance().getCacheDir();
        if (dir == null || url == null) {
            return null;
        }
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        return file.isFile() && file.length() > 0 ? file : null;
    }
}

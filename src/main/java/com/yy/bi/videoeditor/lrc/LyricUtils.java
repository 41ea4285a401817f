/*
 * Resolves a lyric URL to a local file path and hands it to a listener through a shared instance.
 * An empty URL yields an empty path at once, and a file already cached under the ".lyric" cache
 * directory is returned synchronously. Otherwise the file is downloaded there, and the download
 * callback passes the listener the saved path, or an empty path on failure.
 */
package com.yy.bi.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.storage.downloader.DownloadCallback;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.bi.videoeditor.VELog;

import java.io.File;

public class LyricUtils {

    private static LyricUtils instance = new LyricUtils();
    public static LyricUtils getInstance(){return instance;}

    public void downloadLyric(String lyricUrl ,final DownloadLyricListener listener){
        if (TextUtils.isEmpty(lyricUrl)) {
            VELog.info("LyricUtils","LyricUrl empty");
            listener.onComplate("");
            return;
        }

        Uri uri = Uri.parse(lyricUrl);
        // The cache file is named by the URL's last path segment, so a URL ending in /song.lrc
        // maps to song.lrc inside the ".lyric" cache directory, and URLs with the same final
        // segment share one file.
        File file = new File(AppCacheFileUtil.getCacheFileByName(".lyric"),uri.getLastPathSegment());
        if (file.exists()) {
            VELog.info("LyricUtils", "download Lyric back : " + file.getAbsolutePath());
            listener.onComplate(file.getAbsolutePath());
            return;
        } else {
            DownloaderFacade.download(hashCode(), uri.toString(), file.getAbsolutePath(), new DownloadCallback<RequestResult>() {
                @Override
                public void onSuccess(Object o, RequestResult result) {
                    VELog.info("LyricUtils", "download Lyric success : " + result.filePath);
                    listener.onComplate(result.filePath);
                    return;
                }

                @Override
                public void onFail(Object o, RequestResult result) {
                    VELog.error("LyricUtils", "download Lyric fail", result.error != null ? result.error : "");
                    listener.onComplate("");
                    return;
                }
            });
        }
    }

    public interface DownloadLyricListener {
        public void onComplate(String lyricLocalPath);
    }


}

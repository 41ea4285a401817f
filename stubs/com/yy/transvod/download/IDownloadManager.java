// Stand-in for the transvod downloader SDK (com.yy.transvod): the media preloader's settings.
package com.yy.transvod.download;

import android.content.Context;

public interface IDownloadManager {
    class DownloadManagerConfigure {
        public final String cacheDir;
        public final String downloadDir;
        public final String gslbAppId;
        public final String mediaCacheDir;
        public final Context context;
        public final Object executor;
        public final CronetConfig cronetConfig;

        public DownloadManagerConfigure(String cacheDir, String downloadDir, String gslbAppId, String mediaCacheDir,
                                        Context context, Object executor, CronetConfig cronetConfig) {
            this.cacheDir = cacheDir;
            this.downloadDir = downloadDir;
            this.gslbAppId = gslbAppId;
            this.mediaCacheDir = mediaCacheDir;
            this.context = context;
            this.executor = executor;
            this.cronetConfig = cronetConfig;
        }
    }
}

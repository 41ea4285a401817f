// Stand-in for the transvod downloader SDK (com.yy.transvod): receives download events of a url.
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;

public interface OnEventListener {
    void handleEvent(String url, DownloadManagerEventBase event);
}

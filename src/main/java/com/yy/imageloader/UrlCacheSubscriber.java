/*
 * Tells an ImageCallback where a URL's image ended up once a pipeline request finishes. On a new
 * result it passes the URL and the file found in the disk cache by FrescoLoader.getFrescoImgFile,
 * then closes the data source and the image reference. On failure it passes the URL with a null
 * file and prints the cause.
 */
package com.yy.imageloader;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.yy.commonutil.util.ImageCallbacks;
import com.yy.mobile.util.log.MLog;

class UrlCacheSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    ImageCallbacks.ImageCallback callback;
    String url;

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        MLog.debug("FrescoLoader", "====onNewResultImpl====");
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        if (callback != null) {
            // The file is null whenever the main disk cache has no entry for the URL, so the
            // callback can get null even on success.
            callback.invoke(url, FrescoLoader.getFrescoImgFile(url));
        }
        // Cleanup runs even with no callback, and a failure while closing is printed rather than
        // thrown.
        if (dataSource != null) {
            try {
                dataSource.close();
                CloseableReference.closeSafely(imageReference);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // No cleanup required here
        MLog.debug("FrescoLoader", "====onFailureImpl====");
        if (callback != null) {
            // A null file signals failure to the callback.
            callback.invoke(url, null);
        }
        Throwable throwable = dataSource.getFailureCause();
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }


}

/*
 * Consumes decoded-image results from a Fresco data source and releases them. On a new result it
 * dereferences the image, then closes the data source and the reference in a finally block, so
 * they are released even if the read throws. On failure it only prints the cause.
 */
package com.yy.imageloader;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageResultSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        // A null result means nothing was delivered, so nothing is closed here.
        if (imageReference != null) {
            try {
                // get throws if the reference is already closed; the catch prints that and the
                // finally still closes.
                CloseableImage closeableImage = imageReference.get();
            } catch (Throwable t) {
                // something happened trying to get the bitmap, oh noes.
                t.printStackTrace();
            } finally {
                if (dataSource != null) {
                    dataSource.close();
                    CloseableReference.closeSafely(imageReference);
                }
            }
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // No cleanup required here
        Throwable throwable = dataSource.getFailureCause();
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

}

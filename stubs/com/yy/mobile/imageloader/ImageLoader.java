// Stand-in for the YY mobile framework's image loader settings (com.yy.mobile.imageloader.ImageLoader): the switch for
// its debug logging, off unless a run turns it on, and the release of the decoded images it keeps in memory.
package com.yy.mobile.imageloader;

import com.facebook.drawee.backends.pipeline.Fresco;

public class ImageLoader {
    public static boolean sDebugSwitch = false;

    /** Drops the images held in memory; nothing to drop before the image pipeline is set up. */
    public static void clearMemory() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}

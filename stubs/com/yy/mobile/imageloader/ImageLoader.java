// Stand-in for the YY mobile framework's image loader settings (com.yy.mobile.imageloader.ImageLoader): the switch for
// its debug logging, off unless a run turns it on.
package com.yy.mobile.imageloader;

public class ImageLoader {
    public static boolean sDebugSwitch = false;
}

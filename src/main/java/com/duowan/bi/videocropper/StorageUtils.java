package com.duowan.bi.videocropper;

import android.content.Context;

import java.io.File;

class StorageUtils {

    /**
     * Free space in MB where the app writes its files (external files when mounted, else internal).
     */
    static long getAvailableSpace(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getUsableSpace() / (1024 * 1024);
    }
}

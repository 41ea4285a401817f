/*
 * Picks the log backups to attach to feedback: names with the fileName prefix and ending ".bak",
 * modified less than 72 hours ago and small enough.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.yy.mobile.util.FP;

import java.io.File;
import java.io.FilenameFilter;

class LogFileFilter implements FilenameFilter {

    String fileName;

    @Override
    public boolean accept(File dir, String name) {
        // An empty name, the wrong prefix or any other suffix is rejected before the file is
        // touched on disk.
        if (FP.empty(name) || !name.startsWith(fileName) || !name.endsWith(".bak")) {
            return false;
        } else {
            File file = new File(dir, name);
            long currentTime = System.currentTimeMillis();
            // 72*60*60*1000 is 259,200,000 ms. length >> 20 gives whole MiB rounded down, so a 4.9
            // MiB file yields 4 and passes. A 6 MiB limit applies only when the prefix is exactly
            // "mediaSdk-trans".
            if ((currentTime - file.lastModified() < 72 * 60 * 60 * 1000L && (file.length() >> 20) <= 4)
                    || (fileName.equals("mediaSdk-trans") &&
                    name.startsWith("mediaSdk-trans") &&
                    currentTime - file.lastModified() < 72 * 60 * 60 * 1000L && (file.length() >> 20) <= 6)) {
                return true;
            } else {
                return false;
            }
        }
    }
}

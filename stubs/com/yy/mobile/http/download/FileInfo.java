// Stand-in for the YY mobile framework's download manager (com.yy.mobile.http.download): the state of one
// download, its progress in percent and whether the file is complete.
package com.yy.mobile.http.download;

import java.io.File;

public final class FileInfo {
    public final File mFile;
    public final int mProgress;
    public final boolean mIsDone;

    public FileInfo(File file, int progress, boolean done) {
        mFile = file;
        mProgress = progress;
        mIsDone = done;
    }

    @Override
    public String toString() {
        return "FileInfo{" + mFile + ", " + mProgress + "%, done=" + mIsDone + '}';
    }
}

// Stand-in for the YY mobile framework's download progress item (com.yy.mobile.http.download.FileInfo):
// the target file, the percent done, whether it is finished and the url.
package com.yy.mobile.http.download;

import java.io.File;

public class FileInfo {
    public File mFile;
    public int mProgress;
    public boolean mIsDone;
    public String mUrl;

    public FileInfo(File file, int progress, boolean isDone) {
        this(file, progress, isDone, null);
    }

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }

    @Override
    public String toString() {
        return "FileInfo{" + mFile + ", " + mProgress + "%, done=" + mIsDone + ", " + mUrl + "}";
    }
}

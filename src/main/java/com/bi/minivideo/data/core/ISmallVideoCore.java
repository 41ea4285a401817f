package com.bi.minivideo.data.core;

/**
 * The small-video core service: the record break points and the video coordinate held for the
 * current recording, and the download/upload requests of recorded videos.
 */
public interface ISmallVideoCore {
    void cancelDownload(String url);

    void getDownloadedVideoInfo();

    void getUploadCount();

    void updateRecordBreakPoints(int recordBreakPoints);

    void saveDownloadVideo();

    int getRecordBreakPoints();

    String getVideoCoordinate();

    void setVideoCoordinate(String coordinate);

    void getWordsList(long uid);
}

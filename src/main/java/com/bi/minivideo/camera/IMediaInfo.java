/*
 * Read-only view of a media file's container and stream properties, such as size, bit rate,
 * dimensions, frame rate, rotation, codec names, and separate audio and video durations.
 */
package com.bi.minivideo.camera;

public interface IMediaInfo {

    String getFilename();

    int getNbStreams();


    String getFormatName();


    double getDuration();


    long getSize();


    long getBitRate();


    int getWidth();


    int getHeight();


    double getFrameRate();

    double getvRotate();


    double getVideoDuration();


    double getAudioDuration();


    int getTotalFrame();


    String getvCodecName();


    String getAudioCodecName();

    String getComment();


    String getCreationTime();
}

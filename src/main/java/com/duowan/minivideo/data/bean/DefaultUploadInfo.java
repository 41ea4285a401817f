/*
 * An upload record implementing IUploadInfo. It holds the video id, several URL and id strings,
 * and a state. The content type defaults to "video/mp4" and uploadType to 1 unless overwritten.
 * toString prints every field.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class DefaultUploadInfo implements IUploadInfo{

    public String videoId;
    public String url;
    public String cvodid;
    public String resurl;

    public int state;
    public String contentType = "video/mp4";
    public int uploadType = 1;


    @Override
    public String toString() {
        return "DefaultUploadInfo{" +
                "videoId='" + videoId + '\'' +
                ", url='" + url + '\'' +
                ", cvodid='" + cvodid + '\'' +
                ", resurl='" + resurl + '\'' +
                ", state=" + state +
                ", contentType='" + contentType + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }
}

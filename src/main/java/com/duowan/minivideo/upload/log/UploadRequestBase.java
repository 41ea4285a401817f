package com.duowan.minivideo.upload.log;

/**
 * Where an upload goes: the file, its name, and the store's host, zone and chunk server.
 */
public class UploadRequestBase {
    public String mUploadPath = "";
    public String mUploadName = "";
    public String mUploadHost = "";
    public String mUploadZone = "";
    public String mUploadChunkIp = "";
}

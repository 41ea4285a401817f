// Stand-in for the ymr video SDK (com.zalsaza, not served): a media file's probe result as the
// publish flow reads it, with the file's size in bytes.
package com.zalsaza.api.media;

public class MediaInfo extends com.zalsaza.api.process.MediaInfo {
    public long size;
}

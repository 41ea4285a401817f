package com.dorvarex.callme.videobeauty.bean;

/**
 * One filter or sticker of the beauty panels: where its zip comes from, and where it stands on this device.
 */
public class BeautyFileInfo {

    public enum FileState { NONE, DOWNLAODING, DOWNLODED, DONE, FAIL }

    public int id;
    public int groupId;
    public int typeId;
    public String name;
    public String thumbUrl;
    public String md5;
    public String url;
    public String recommendPic;
    /** The folder the zip was unpacked into, once the file is DONE. */
    public String localPath;
    public FileState state = FileState.NONE;

    public String getPath() {
        return localPath;
    }

    public boolean isReady() {
        return state == FileState.DONE;
    }
}

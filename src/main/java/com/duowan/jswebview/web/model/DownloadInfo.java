package com.duowan.jswebview.web.model;

/**
 * A file a page asks the app to download (an app package by default): its description, title, address, icon,
 * the name to keep it under and its type.
 */
public class DownloadInfo {
    public String description;
    public String title;
    public String url;
    public String iconUrl;
    public String fileName;
    public String mimeType;

    public DownloadInfo(String description, String title, String url, String iconUrl, String fileName, String mimeType) {
        this.description = description;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }
}

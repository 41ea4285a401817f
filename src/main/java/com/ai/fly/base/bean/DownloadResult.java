package com.ai.fly.base.bean;

import java.io.File;

/**
 * Result of FileUtils' download task: res is true when the file was saved.
 */
public class DownloadResult {
    public boolean res = false;
    public File file;
    public Exception exception;
}

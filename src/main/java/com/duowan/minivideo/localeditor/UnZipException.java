package com.duowan.minivideo.localeditor;

/**
 * A template package that was downloaded but could not be unzipped.
 */
public class UnZipException extends Exception {
    public UnZipException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.ai.fly.biz.material.edit.localvideoedit;

/**
 * A material's resource package could not be unzipped (as opposed to a failed download).
 */
public class UnZipException extends Exception {

    public UnZipException(String message, Throwable cause) {
        super(message, cause);
    }
}

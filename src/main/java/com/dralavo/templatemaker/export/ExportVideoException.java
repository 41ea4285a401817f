package com.dralavo.templatemaker.export;

/**
 * A failed export, with the media SDK's error code.
 */
public class ExportVideoException extends Exception {
    public final int code;

    public ExportVideoException(int code, String reason) {
        super("export failed (" + code + "): " + reason);
        this.code = code;
    }
}

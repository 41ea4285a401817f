// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): the failure of a file request.
package com.yy.mobile.file;

public class FileRequestException extends Exception {
    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}

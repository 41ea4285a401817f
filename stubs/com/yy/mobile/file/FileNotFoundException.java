// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): the file to read is not there.
package com.yy.mobile.file;

public class FileNotFoundException extends FileRequestException {
    public FileNotFoundException(String message) {
        super(message);
    }
}

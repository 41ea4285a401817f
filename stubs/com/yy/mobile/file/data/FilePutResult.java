// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file.data): the file a put request wrote.
package com.yy.mobile.file.data;

public class FilePutResult {
    public final String path;
    public final int length;

    public FilePutResult(String path, int length) {
        this.path = path;
        this.length = length;
    }

    @Override
    public String toString() {
        return "FilePutResult{path=" + path + ", length=" + length + '}';
    }
}

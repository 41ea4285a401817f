// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file.data): where a request's file lives.
package com.yy.mobile.file.data;

public interface FileDataParam {
    /** The folder of the file. */
    String getDataDir();

    /** The name of the file in that folder; also the request's key. */
    String getDataKey();
}

// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): receives the failure of a request.
package com.yy.mobile.file;

public interface FileResponseErrorListener {
    void onErrorResponse(FileRequestException e);
}

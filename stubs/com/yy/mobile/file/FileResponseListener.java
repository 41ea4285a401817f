// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): receives the result of a request.
package com.yy.mobile.file;

public interface FileResponseListener<T> {
    void onResponse(T response);
}

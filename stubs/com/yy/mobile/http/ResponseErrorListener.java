// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): hears the failure of a request.
package com.yy.mobile.http;

public interface ResponseErrorListener {
    void onErrorResponse(RequestError error);
}

// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): the failure of a request.
package com.yy.mobile.http;

public class RequestError extends Exception {
    public RequestError(Throwable cause) {
        super(cause);
    }

    public RequestError(String message) {
        super(message);
    }
}

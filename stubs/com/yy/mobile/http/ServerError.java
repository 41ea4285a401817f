// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): a request the server
// answered with an error status.
package com.yy.mobile.http;

public class ServerError extends RequestError {
    public final ResponseData responseData;

    public ServerError(int statusCode) {
        super("HTTP " + statusCode);
        responseData = new ResponseData(statusCode);
    }

    public static class ResponseData {
        public final int statusCode;

        public ResponseData(int statusCode) {
            this.statusCode = statusCode;
        }
    }
}

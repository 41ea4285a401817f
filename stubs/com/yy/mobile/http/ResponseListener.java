// Stand-in for the YY mobile framework HTTP library (com.yy.mobile.http, the maker's SDK): hears the answer of a request.
package com.yy.mobile.http;

public interface ResponseListener<T> {
    void onResponse(T response);
}

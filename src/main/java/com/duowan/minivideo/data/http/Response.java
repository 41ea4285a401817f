/*
 * Wraps a single result value of any type, fixed at construction.
 */
package com.duowan.minivideo.data.http;

public class Response<Result> {
    public final Result result;

    public Response(Result result) {
        this.result = result;
    }
}

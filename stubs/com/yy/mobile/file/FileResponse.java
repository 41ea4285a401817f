// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): a request's result or its error.
package com.yy.mobile.file;

public class FileResponse<T> {
    public final T result;
    public final FileRequestException error;

    private FileResponse(T result, FileRequestException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> FileResponse<T> success(T result) {
        return new FileResponse<>(result, null);
    }

    public static <T> FileResponse<T> error(FileRequestException error) {
        return new FileResponse<>(null, error);
    }
}

// Stand-in for the YY mobile framework's file requests (com.yy.mobile.file): one read or write of a
// file, run by FileRequestManager on a worker thread, its result handed to the listeners on the main thread.
package com.yy.mobile.file;

public abstract class FileRequest<T> {
    protected FileResponse<T> mResponse;
    private FileResponseListener<T> successListener;
    private FileResponseErrorListener errorListener;

    public void setSuccessListener(FileResponseListener<T> listener) {
        this.successListener = listener;
    }

    public void setErrorListener(FileResponseErrorListener listener) {
        this.errorListener = listener;
    }

    public abstract FileResponseData performRequest() throws FileRequestException;

    public abstract void parseDataToResponse(FileResponseData data);

    public abstract String getKey();

    public FileResponse<T> getResponse() {
        return mResponse;
    }

    void deliverResponse() {
        if (mResponse != null && mResponse.error == null) {
            if (successListener != null) {
                successListener.onResponse(mResponse.result);
            }
        } else {
            deliverError(mResponse != null ? mResponse.error : new FileRequestException("no response for " + getKey()));
        }
    }

    void deliverError(FileRequestException e) {
        if (errorListener != null) {
            errorListener.onErrorResponse(e);
        }
    }
}

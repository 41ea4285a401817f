package com.duowan.minivideo.upload.log;

/**
 * Contract for upload requests that can be ordered against one another and that expose a priority,
 * a sequence number, a request body and execute.
 */
public interface IUploadBS2Request extends Comparable<IUploadBS2Request> {

    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    Priority getPriority();

    void execute();

    int getSequence();

    UploadRequestBase getRequestBody();
}

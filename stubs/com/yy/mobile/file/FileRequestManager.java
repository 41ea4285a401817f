// Stand-in for the YY mobile framework's file request manager (com.yy.mobile.file.FileRequestManager):
// keeps the context its file requests run in, and runs each submitted request on one worker thread, handing
// its result to the request's listeners on the main thread.
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();
    private Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static FileRequestManager instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void submitFileRequest(final FileRequest<?> request) {
        worker.execute(() -> {
            try {
                request.parseDataToResponse(request.performRequest());
                main.post(request::deliverResponse);
            } catch (FileRequestException e) {
                main.post(() -> request.deliverError(e));
            } catch (RuntimeException e) {
                main.post(() -> request.deliverError(new FileRequestException(e)));
            }
        });
    }
}

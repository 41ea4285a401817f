// Stand-in helper for the ymr video SDK's processors (com.zalsaza, not served): runs one job on a
// worker thread and reports its end or its error to the job's listener.
package com.zalsaza.api.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class MediaJob {
    protected volatile IMediaListener listener;
    protected volatile boolean cancelled;

    public void setListener(IMediaListener listener) {
        this.listener = listener;
    }

    /** The work itself; throws to report an error. */
    protected abstract void work() throws IOException;

    protected void runAsync(String name) {
        cancelled = false;
        new Thread(() -> {
            try {
                work();
            } catch (IOException e) {
                IMediaListener l = listener;
                if (l != null && !cancelled) l.onError(-1, String.valueOf(e.getMessage()));
                return;
            }
            IMediaListener l = listener;
            if (l != null && !cancelled) {
                l.onProgress(1f);
                l.onEnd();
            }
        }, name).start();
    }

    public void stop() {
        cancelled = true;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
    }

    static void copy(String src, String dest) throws IOException {
        File out = new File(dest);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }
}

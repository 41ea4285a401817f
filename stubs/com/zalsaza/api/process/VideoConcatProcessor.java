// Stand-in for the ymr video SDK (com.zalsaza, not served): joins video files into one. The SDK
// remuxes the clips; the stand-in has no muxer and writes the input files one after another into
// the output, on a worker thread, reporting progress and the end (or the error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoConcatProcessor {
    private final List<String> inputs;
    private final String output;
    private volatile IMediaListener listener;

    public VideoConcatProcessor(Context context, List<String> inputs, String output) {
        this.inputs = new ArrayList<>(inputs);
        this.output = output;
    }

    public void setMediaListener(IMediaListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::run, "video-concat").start();
    }

    private void run() {
        IMediaListener l = listener;
        File out = new File(output);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            for (int i = 0; i < inputs.size(); i++) {
                try (InputStream is = new FileInputStream(inputs.get(i))) {
                    int n;
                    while ((n = is.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
                if (l != null) l.onProgress((i + 1) / (float) inputs.size());
            }
        } catch (IOException e) {
            if (l != null) l.onError(-1, e.getMessage());
            return;
        }
        if (l != null) l.onEnd();
    }
}

/*
 * Downloads one URL to a local file on the worker thread that runs it. It streams into a ".temp"
 * file beside the target and renames that file only after the body is fully read. Start, rising
 * percentage progress, completion and failure go out through the notify methods inherited from
 * DownloadTask. It writes the progress field that LoadingEngine.getProgress reads. On every
 * outcome the task leaves its LoadingEngine and asks it to start the next queued task.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends DownloadTask {

    public String filePath;
    public String downloadUrl;

    public FileDownloadTask(OkHttpClient client, LoadingEngine config, Handler handler, String filePath,
            String url, boolean notifyOnUIThread, IDownloadListener listener) {
        super(client, config, handler, url, notifyOnUIThread, listener);
        this.filePath = filePath;
        downloadUrl = url;
    }

    @Override
    public void run() {
        notifyCompleteDirect(filePath, downloadUrl);
    }

    public void notifyCompleteDirect(String filePath, String url) {
        FileOutputStream out = null;
        InputStream in = null;
        // Writing to a side file keeps a partial download from appearing at filePath, and a
        // leftover temp file from an earlier run is removed first.
        File file = new File(filePath + ".temp");
        if(file.exists()) file.delete();
        Response response = null;
        notifyStarted(url);
        try {
            Request request = new Request.Builder().url(url).build();
            response = client.newCall(request).execute();

            if(response != null && response.isSuccessful()) {
                // total is -1 when Content-Length is missing or not a number, and no progress is reported.
                long total = FileLoaderUtil.parseLongOrDefault(response.header("Content-Length", "-1"), -1);

                in = response.body().byteStream();
                out = new FileOutputStream(file);
                long current = 0;
                byte[] buf = new byte[1024 * 8];
                int len;
                int prog = 0;
                while((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    current += len;
                    // Percent is reported only when it rises, so there are at most about 100
                    // updates. With total 1000000, 8192 bytes gives 0 and no call, while 16384
                    // gives 1.
                    int p = total > 0 ? (int) (current * 1f / total * 100) : 0;
                    if(p > prog) {
                        prog = p;
                        progress = prog;
                        notifyProgress(url, p);
                    }
                    // The flag is checked after each write, so a stop takes effect within one 8 KB
                    // chunk and discards the partial file.
                    if(stopped) {
                        deleteFile(file);
                        break;
                    }
                }
                if(!stopped) {
                    file.renameTo(new File(filePath));
                    notifyComplete(url, filePath);
                }
            } else {
                notifyFailed(url, "下载失败");
            }

        } catch (Exception e) {
            FileLoaderUtil.logError(e.toString());
            e.printStackTrace();
            // An InterruptedException ends the task quietly, without deleting the temp file or
            // reporting failure.
            if(!(e instanceof InterruptedException)) {
                deleteFile(file);
                notifyFailed(url, e.getMessage());
            }
        } finally {
            try {
                if(response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs on every path, so the URL's slot is freed and one queued task is started.
            this.config.removeTask(this.url);
            this.config.startNext();
        }
    }

    private void deleteFile(File file) {
        if(file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof FileDownloadTask) {
            try {
                // Tasks match by download URL alone, and a null downloadUrl throws inside the try
                // and yields false.
                return downloadUrl.equals(((FileDownloadTask) o).downloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

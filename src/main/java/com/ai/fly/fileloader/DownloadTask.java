/*
 * Streams one url to disk with OkHttp on a download pool thread. It writes into filePath plus
 * ".temp" and renames that file to filePath only when the loop ends without being cancelled.
 * Start, progress, failure and completion go out through LoadTask's notify methods. Whatever the
 * outcome, the finally block closes the body and the streams and hands control back to the manager
 * so the next queued task can start.
 */
package com.ai.fly.fileloader;

import android.os.Handler;

import com.ai.fly.R;
import com.dralavo.commonutil.android.ResourceUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.DebugPrinter;
import com.dralavo.commonutil.util.ParseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载任务
 */
public class DownloadTask extends LoadTask {

    public String filePath;
    public String downloadUrl;

    public DownloadTask(OkHttpClient httpClient, DownloadManager2 manager, Handler handler, String filePath,
                        String downloadUrl, boolean useHandler, FileLoadingListener listener) {
        super(httpClient, manager, handler, downloadUrl, useHandler, listener);
        this.filePath = filePath;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        download(filePath, downloadUrl);
    }

    /**
     * 根据附件的url地址下载文件
     */
    public void download(String filePath, String url) {
        InputStream in = null;
        OutputStream out = null;
        Response response = null;
        // Any leftover temp file from an earlier attempt is removed before writing.
        File file = new File(filePath + ".temp");//新建文件
        CommonFileUtils.delete(file);

        notifyStarted(url);
        try {
            Request request = new Request.Builder().url(url).build();
            response = httpClient.newCall(request).execute();//得到服务端返回信息
            if (response != null && response.isSuccessful()) {
                // A missing or unparsable Content-Length yields -1, which later turns progress
                // reporting off.
                long totalLength = ParseUtils.toLong(response.header("Content-Length", "-1"), -1);
                long downLoadedlength = 0;//记录已下载的文件长度
                in = response.body().byteStream();//从服务端得到输入流
                out = new FileOutputStream(file);
                byte[] bytes = new byte[8192];
                int lastPer = 0;
                int per = 0;
                int len = 0;
                while ((len = in.read(bytes)) > 0) {
                    out.write(bytes, 0, len);
                    downLoadedlength += len; //累计已下载的文件长度
                    // With totalLength 100000 and 8192 bytes read, this gives 8.192, truncated to
                    // 8. With totalLength -1 the value is negative, and the check below rejects
                    // it.
                    per = (int) (downLoadedlength * 1.0f / totalLength * 100); //得到当前下载百分比
                    // Reports only when the whole percentage rises, so listeners see at most about
                    // a hundred updates however small the chunks are.
                    if (totalLength > 0 && per > lastPer) {
                        progress = per;
                        notifyProgress(url, per);
                        lastPer = per;
                    }
                    // Checked after each chunk is written, so cancellation takes effect within one
                    // 8192-byte read. The partial temp file is deleted and no completion is sent.
                    if (cancelled) {
                        deleteFile(file);
                        break;
                    }
                }
                if (!cancelled) {
                    file.renameTo(new File(filePath));//下载完成后重命名目标文件名
                    notifyComplete(url, filePath);
                }
            } else {
                // A non-success HTTP status reports a localized failure text; no temp file was
                // opened on this path.
                notifyFailed(url, ResourceUtil.getString2(R.string.str_download_fail));
            }
        } catch (Exception e) {
            DebugPrinter.print(e.toString());
            e.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(e);
            // An interrupted download is logged but its file is not deleted and no failure is
            // reported.
            if (!(e instanceof InterruptedException)) {
                deleteFile(file);
                notifyFailed(url, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every path, including cancel and failure, so the running slot is released
            // before the next pending task is pulled.
            manager.removeTask(this.url);
            manager.startNext();
        }
    }

    private void deleteFile(File file) {
        CommonFileUtils.delete(file);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadTask) {
            try {
                // Two tasks are equal when their download urls match; a null downloadUrl ends in
                // false.
                return downloadUrl.equals(((DownloadTask) o).downloadUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

/*
 * Uploads one local file as a multipart POST, run as a queued task of the shared download engine.
 * run() calls upload(), which reports start and streams the file through a counting request body
 * that turns bytes written into percentage progress. It then reports either completion, with the
 * server's response text, or failure. Whatever the outcome, the task removes itself from the
 * engine and asks it to start the next task, so the queue keeps moving. cancel() aborts the
 * in-flight OkHttp call held in a field.
 */
package com.ai.fly.fileloader;

import android.os.Handler;

import com.ai.fly.R;
import com.dralavo.commonutil.android.ResourceUtil;
import com.dralavo.commonutil.util.DebugPrinter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileUploadTask extends LoadTask {

    /**
     * The same path is passed to the superclass and also kept here, and equality between tasks is
     * based on it.
     */
    public String filePath;
    public String url2;
    public HashMap<String, String> formParams;

    // 当取消的时候，cancel当前正在执行的网络请求
    private Call call;

    public FileUploadTask(OkHttpClient httpClient, DownloadManager2 downloadManager, Handler handler,
                   String destPath, String url, HashMap<String, String> formParams,
                   boolean detectCallback, FileLoadingListener callback) {
        super(httpClient, downloadManager, handler, destPath, detectCallback, callback);
        this.filePath = destPath;
        this.url2 = url;
        this.formParams = formParams;
    }

    @Override
    public void run() {
        upload(this.filePath, this.url2);
    }

    public void upload(final String filePath, final String url) {
        File file = new File(filePath);

        Response response = null;
        notifyStarted(filePath);
        try {
            // The file is sent as raw bytes with the octet-stream type, and the multipart part
            // below adds its file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, new ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    // The percentage is computed in float from the bytes written so far: 512 of
                    // 2048 bytes gives 0.25 * 100 = 25.
                    notifyProgress(filePath, (int) ((bytesWritten * 1.0f / contentLength) * 100));
                }
            });
            // The server receives the file under the form field name upload, along with its
            // original file name.
            RequestBody requestBody2 = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("upload", file.getName(), requestBody)
                    .build();
            Request.Builder builder = new Request.Builder();
            // Entries in formParams are sent as HTTP request headers, not as multipart form
            // fields. A null or empty map adds none.
            if (formParams != null && formParams.size() > 0) {
                for (String k : formParams.keySet()) {
                    builder.addHeader(k, formParams.get(k).toString());
                }
            }
            Request request = builder.url(url).post(requestBody2).build();
            // The call is stored before it executes, so cancel() can abort it while execute()
            // blocks.
            call = httpClient.newCall(request);
            // execute() blocks the running thread until the whole upload has been sent and the
            // response has arrived.
            response = call.execute();
            // 上传成功
            if (response != null && response.isSuccessful()) {
                // The complete callback receives the response body text in its filePath argument,
                // not a local path.
                notifyComplete(filePath, response.body().string());
            }
            // 上传失败
            else {
                notifyFailed(filePath, ResourceUtil.getString2(R.string.str_upload_fail));
            }

        } catch (Exception e) {
            DebugPrinter.print(e.toString());
            e.printStackTrace();
            // An interrupt is logged but not reported, so the listener gets no failure callback in
            // that case.
            if (e instanceof InterruptedException) {
                // 被中断时不通知失败
            } else {
                notifyFailed(filePath, e.getMessage());
            }
        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs in finally so that a failed or thrown upload still frees its slot and lets the
            // engine start the next queued task.
            downloadManager.removeTask(key);
            downloadManager.startNext();
        }
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two tasks match when their file paths are equal, whatever their URLs. A null path on
        // this task throws inside the try and ends as false.
        if (obj instanceof FileUploadTask) {
            FileUploadTask task = (FileUploadTask) obj;
            try {
                return this.filePath.equals(task.filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final ProgressRequestListener listener;

        ProgressRequestBody(RequestBody body, ProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The progress sink wraps the sink each call is given.
            BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
            body.writeTo(bufferedSink);
            //调用flush方法，不然最后一部分数据可能不会被写入
            bufferedSink.flush();
        }

        /**
         * Every write passes through this sink, so the count it keeps covers all the bytes of the
         * wrapped file body.
         */
        private Sink wrapSink(Sink sink) {

            return new ForwardingSink(sink) {
                //当前写入字节数
                long written = 0L;
                //总字节长度，避免多次调用contentLength()方法
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The length is fetched on the first write and cached. A zero-length body
                    // fetches it again on each write.
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }
                    //增加当前写入的字节数
                    written += byteCount;
                    // done becomes true once the running byte count reaches the body length.
                    listener.onRequestProgress(written, contentLength, written == contentLength);
                }
            };
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }
    }

    /**
     * Receives the cumulative bytes written, the total length, and whether the two now match.
     */
    interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }
}

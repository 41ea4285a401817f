/*
 * Uploads one local file as a multipart form POST on the worker thread that runs it. A wrapping
 * request body reports byte progress as it is written. Every notify method is overridden to post
 * to the main-thread handler when asked, and the listener is read only when the callback runs, so
 * LoadingEngine.cancel clearing it also silences callbacks already posted. The Call is kept so
 * cancel can abort the request in flight. On success the listener gets the server's response text
 * in place of a local path.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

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

public class FileUploadTask extends DownloadTask {

  /** 文件路径 */
  public String filePath;
  /** 上传地址 **/
  public String uploadUrl;
  public HashMap<String, String> formParams;
  private Call call;

  public FileUploadTask(OkHttpClient httpClient, LoadingEngine config, Handler handler, String filePath,
      String uploadUrl, HashMap<String, String> params, boolean notifyOnUIThread,
      IDownloadListener listener) {
    // The local path fills the argument that FileDownloadTask uses for its URL.
    super(httpClient, config, handler, filePath, notifyOnUIThread, listener);
    this.filePath = filePath;
    this.uploadUrl = uploadUrl;
    this.formParams = params;
  }

  @Override
  public void run() {
    notifyCompleteDirect(filePath, uploadUrl);
  }

  public void notifyCompleteDirect(String filePath, final String uploadUrl) {
    final File file = new File(filePath);

    notifyStarted(filePath);
    Response response = null;
    try {
      final String finalPath = filePath;
      // The file is sent as raw bytes under the form field "upload", carrying its own file name.
      RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
      ProgressRequestBody requestBody = new ProgressRequestBody(body, new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          onUploadProgress(finalPath, bytesWritten, contentLength, done);
        }
      });
      MultipartBody multiBody =
          new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("upload", file.getName(), requestBody).build();
      Request.Builder builder = new Request.Builder();
      // formParams become HTTP request headers, not form fields, and entries with null values are
      // dropped.
      if(formParams != null && formParams.size() > 0) {
        for(String key : formParams.keySet()) {
          String value = formParams.get(key);
          if(value != null) {
            builder.addHeader(key, value);
          }
        }
      }
      Request request = builder.url(uploadUrl).post(multiBody).build();
      // The Call is stored before execute, so cancel from another thread can abort the blocking
      // call; a cancel that comes before this line does nothing.
      call = client.newCall(request);
      response = call.execute();
      if(response != null && response.isSuccessful()) {
        // The second argument is the response body text, which onLoadingComplete receives as
        // localPath for uploads.
        notifyComplete(filePath, response.body().string());
      } else {
        notifyFailed(filePath, "上传失败");
      }
    } catch (Exception e) {
      DebugPrinter.log(e.toString());
      e.printStackTrace();
      // A cancelled call surfaces here as an exception and reaches notifyFailed, which stays
      // silent once cancel has cleared the listener.
      if(!(e instanceof InterruptedException)) {
        notifyFailed(filePath, e.getMessage());
      }
    } finally {
      try {
        if(response != null && response.body() != null) {
          response.body().close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // url here is the inherited field, the same key the engine stored this task under in
      // enqueue.
      this.config.removeTask(url);
      this.config.startNext();
    }
  }

  private void onUploadProgress(String filePath, long bytesWritten, long contentLength, boolean done) {
    // Progress is the percent of the body written: 4096 of 16384 bytes gives 25. Every write is
    // reported, even when the percent is unchanged.
    int p = (int) (bytesWritten * 1f / contentLength * 100);
    notifyProgress(filePath, p);
  }

  @Override
  public void cancel() {
    if(call != null) {
      call.cancel();
    }
  }

  @Override
  public boolean equals(Object o) {
    // Uploads match by local path, not by upload URL, and a null filePath throws inside the try
    // and yields false.
    if(o instanceof FileUploadTask) {
      try {
        return filePath.equals(((FileUploadTask) o).filePath);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  protected void notifyStarted(final String path) {
    // With no handler, or with notifyOnMainThread false, the callback runs on the upload thread.
    if(notifyOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if(listener != null) {
            listener.onLoadingStarted(path);
          }
        }
      });
    } else {
      if(listener != null) {
        listener.onLoadingStarted(path);
      }
    }
  }

  @Override
  protected void notifyProgress(final String path, final int progress) {
    if(notifyOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if(listener != null) {
            listener.onLoadingProgressUpdate(path, progress);
          }
        }
      });

    } else {
      if(listener != null) {
        listener.onLoadingProgressUpdate(path, progress);
      }
    }
  }

  @Override
  protected void notifyFailed(final String path, final String msg) {
    if(notifyOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if(listener != null) {
            listener.onLoadingFailed(path, msg);
          }
        }
      });

    } else {
      if(listener != null) {
        listener.onLoadingFailed(path, msg);
      }
    }
  }

  @Override
  protected void notifyComplete(final String path, final String url) {
    if(notifyOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if(listener != null) {
            listener.onLoadingComplete(path, url);
          }
        }
      });

    } else {
      if(listener != null) {
        listener.onLoadingComplete(path, url);
      }
    }
  }

  interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
  }

  /**
   * Delegates type and length to the wrapped body and routes its bytes through a counting sink
   * during writeTo.
   */
  private static class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody body,
        ProgressRequestListener listener) {
      this.body = body;
  this.listener = listener;
}

      @Override
      public MediaType contentType() {
          return body.contentType();
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
          // The wrapped sink is built on each writeTo around the sink that call was given.
          BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
          body.writeTo(bufferedSink);
          // Flushing pushes the last buffered bytes through the counting sink, so the final
          // progress call sees the full length.
          bufferedSink.flush();
      }

    private Sink wrapSink(Sink sink) {
      return new ForwardingSink(sink) {
        long bytesWritten = 0L;
        long contentLength = 0L;

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
          super.write(source, byteCount);
          // The length is fetched on the first write and kept, but a body that reports 0 is asked
          // again on each write.
          if(contentLength == 0) {
            contentLength = contentLength();
          }
          bytesWritten += byteCount;
          // This is called after bytes pass downstream, and done turns true when the running count
          // reaches the body length.
          listener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
        }
      };
    }

      @Override
      public long contentLength() throws IOException {
          return body.contentLength();
      }
  }

}

/*
 * Static helpers for file work on Android: copying with a size check, recursive deletion, media
 * scanner notification, free external space and choosing log directories. DownloadTask and
 * UploadTask make blocking OkHttp calls, so they belong on a background thread. DownloadTask
 * reports to a FileLoadListener and returns a DownloadResult, while UploadTask returns an
 * ImageUploadResult parsed from JSON. The nested Runnable classes run a download, an upload or a
 * copy and pass the result to TaskExecutor.postCallback. SaveResultCallback turns a copy's Boolean
 * result into a ResultCallBack message plus a media scan.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ai.fly.base.bean.DownloadResult;
import com.ai.fly.base.bean.ImageUploadResult;
import com.ai.fly.net.ResultCallBack;
import com.ai.fly.utils.okhttp.OkHttpClientHolder;
import com.google.gson.Gson;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.DebugPrinter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @ className: FileUtils
 * @ packageName: com.ai.fly.utils
 * @ describe: 文件操作
 */
public class FileUtils {


    /**
     * 复制文件，无论文件是否存在目标目录中，都是从定义的src拷贝到target
     *
     * @param src    源文件
     * @param target 目标文件
     * @return 是否复制成功
     */
    public static boolean copyFile(final File src, final File target) {
        // Every check throws inside the try, so any failure, including a null argument, lands in
        // the catch and returns false instead of propagating.
        try {
            if (src == null) {
                throw new NullPointerException("Source must not be null");
            }
            if (target == null) {
                throw new NullPointerException("Destination must not be null");
            }

            if (!src.exists()) {
                throw new FileNotFoundException("Source '" + src + "' does not exist");

            } else if (src.isDirectory()) {
                throw new IOException("Source '" + src + "' exists but is a directory");

            } else if (src.getCanonicalPath().equals(target.getCanonicalPath())) {
                // Comparing canonical paths catches the same file reached through different
                // relative paths or links; copying a file onto itself would truncate it as soon as
                // the output stream opens.
                throw new IOException("Source '" + src + "' and destination '" + target + "' are the same");

            } else {
                File parentFile = target.getParentFile();
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // keeps an existing parent from counting as a failure.
                if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new IOException("Destination '" + parentFile + "' directory cannot be created");

                } else if (target.exists() && !target.canWrite()) {
                    throw new IOException("Destination '" + target + "' exists but is read-only");

                } else {
                    // Dates are always preserved from here, so the target gets the source's
                    // modification time.
                    doCopyFile(src, target, true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves bytes from source to destination through FileChannels and then fails if the sizes
     * differ; the source must already have been validated by the caller.
     */
    private static void doCopyFile(final File sourceFile, final File destFile, final boolean preserveFileDate)
            throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        } else {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel input = null;
            FileChannel output = null;

            try {
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(destFile);
                input = fis.getChannel();
                output = fos.getChannel();
                long size = input.size();

                long pos;
                long count;
                // 分块传输，每次最多 30MB
                for (pos = 0L; pos < size; pos += output.transferFrom(input, pos, count > 31457280L ? 31457280L : count)) {
                    // count is the number of bytes still to copy, and pos advances by what
                    // transferFrom actually moved, which may be less than requested. Example: a 70
                    // MB source copies as 30 MB, 30 MB, then 10 MB.
                    count = size - pos;
                }
            } finally {
                // Closed in finally so the handles are released even when a transfer throws; close
                // errors are ignored.
                closeQuietly(output);
                closeQuietly(fos);
                closeQuietly(input);
                closeQuietly(fis);
            }

            // Lengths are compared after closing, so an incomplete transfer becomes an IOException
            // instead of a silent partial copy.
            if (sourceFile.length() != destFile.length()) {
                throw new IOException("Failed to copy full contents from '" + sourceFile + "' to '" + destFile + "'");
            } else {
                if (preserveFileDate) {
                    destFile.setLastModified(sourceFile.lastModified());
                }

            }
        }
    }

    /**
     * Accepts null and swallows IOException, so it can run in finally blocks and on a stream that
     * is already closed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }

    /**
     * DownloadTask posts start, complete and failure callbacks through the main handler, but calls
     * loadProgress directly on the downloading thread.
     */
    public interface FileLoadListener {
        /**
         * 下载开始
         * @param filePath 下载文件的本地路径
         */
        void loadStart(String filePath);

        /**
         * @param currentProgress 当前进度
         */
        void loadProgress(int currentProgress);

        /**
         * @param unzipPath 下载完成的资源文件存储路径
         */
        void loadComplete(String unzipPath);

        /**
         * @param message 下载失败的错误信息
         */
        void loadFailed(String message);
    }


    /**
     * Creates an upload task without starting it; the caller runs it with execute or through
     * UploadRunner.
     */
    public static UploadTask newUploadTask(Object tag, File file, String uploadUrl) {
        return new UploadTask(tag, file, uploadUrl);
    }

    /**
     * The first broadcast covers the file itself, and the second step rescans its parent
     * directory: through MediaScannerConnection from API 19, or a media-mounted broadcast before
     * that. Any Throwable is printed and swallowed, so callers get no failure signal.
     */
    public static void scanMediaFile(Context context, File file) {
        try {
            File mediaDir = file.getParentFile();
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            if (Build.VERSION.SDK_INT >= 19) {
                MediaScannerConnection.scanFile(context, new String[]{mediaDir.getAbsolutePath()}, null, null);
            } else {
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(mediaDir)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }



    /**
     * 删除文件夹及其所有内容
     * @param file
     */
    public static void delete(File file) {
        // Recurses depth-first so each directory is emptied before its own delete; a path that
        // does not exist is ignored.
        if (file.exists()) {
            if (file.isFile()) {
                deleteFile(file);
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
                // Runs after the children are removed because File.delete only removes empty
                // directories.
                file.delete();
            }
        }
    }

    /**
     * Returns whether this method's own delete attempt succeeded; a missing file gives false.
     */
    public static boolean deleteFile(File file) {
        boolean flag = false;
        if(file.exists()){
            flag = file.delete();
        }
        // When a direct delete fails on an existing regular file, the file is renamed to its path
        // plus a millisecond timestamp and that name is deleted; the flag then reports the second
        // delete.
        if (!flag && file.isFile() && file.exists()) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            flag = to.delete();
        }
        return flag;
    }

    /**
     * @return -1代表手机没有SD卡
     */
    public static long getExternalAvailableMb() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Free space is available blocks times block size, floored to whole mebibytes; for
            // example, 262144 free blocks of 4096 bytes give 1073741824 bytes, which returns 1024.
            return availCount * blockSize / (1024 * 1024);
        }
        return -1;
    }


    /**
     * Returns two log directory paths and creates them if needed. The first is always the log
     * folder in internal files. The second is the log folder in the external cache, or internal
     * log2 when that cannot be obtained, so the two paths never coincide.
     */
    public static androidx.core.util.Pair<String, String> getLogDirs(Context context) {
        String logDir = null;
        String logDir2 = null;

        File log1Dir = new File(context.getFilesDir(), "log");
        if(!log1Dir.exists()){
            log1Dir.mkdirs();
        }
        logDir = log1Dir.getAbsolutePath();

        try {
            // getExternalCacheDir returns null when shared storage is unavailable, which leads to
            // the internal fallback below.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                File log2Dir = new File(externalCacheDir, "log");
                logDir2 = log2Dir.getAbsolutePath();
                if(!log2Dir.exists()){
                    log2Dir.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached when reading the external cache dir threw before logDir2 was set.
        if(logDir2 == null){
            File log2Dir = new File(context.getFilesDir(), "log2");
            if(!log2Dir.exists()){
                log2Dir.mkdirs();
            }
            logDir2 = log2Dir.getAbsolutePath();
        }

        return new androidx.core.util.Pair<>(logDir, logDir2);
    }


    /**
     * Http下载任务
     */
    public static class DownloadTask {
        private String url;
        private String savePath;
        private FileLoadListener listener;
        private Object tag;
        private Call call;

        /**
         * A null or empty savePath makes the download go into the app cache temp folder under a
         * generated name.
         */
        DownloadTask(Object tag, String url, String savePath, FileLoadListener listener) {
            this.tag = tag;
            this.url = url;
            this.savePath = savePath;
            this.listener = listener;
        }

        /**
         * Blocking download that must run off the main thread; the returned DownloadResult always
         * carries the caught exception, or null when none was thrown.
         */
        final DownloadResult download() {
            // Posted before the request starts, and the main handler runs posts in order, so
            // loadStart reaches the listener ahead of any completion or failure.
            TaskExecutor.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.loadStart(savePath);
                    }
                }
            });


            DownloadResult res = null;
            Exception exception = null;
            FileOutputStream fos = null;
            InputStream is = null;
            File resFile = null;
            // Records whether the temp file next to savePath was writable, and is used only to
            // enrich the failure message.
            boolean fileCanWrite = false;
            try {
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                builder.header("Dw-Ua", AppInfoUtil.getUserAgent());
                Request request = builder.url(url).header("Content-Type", "application/octet-stream").build();
                call = OkHttpClientHolder.getClient().newCall(request);
                // Blocks until the response headers arrive; network failures throw into the catch
                // below.
                Response response = call.execute();
                File cacheFileDir = AppCacheFileUtil.getCacheFileByName("temp");
                String extension = null;
                // The extension comes from the URL without its query string: for
                // .../clip.mp4?sig=1, end is the index of '?', and the last '.' before it yields
                // .mp4.
                int qIndex = url.indexOf("?");
                int end = qIndex == -1 ? url.length() : qIndex;
                int index = url.lastIndexOf('.', end);
                if (index != -1) {
                    extension = url.substring(index, end);
                    // A candidate of 10 or more characters is discarded and falls back to the
                    // Content-Type mapping below.
                    if (extension.length() >= 10) {
                        extension = null;
                    }
                }

                // If response.isSuccessful() is false, nothing is written and the result is a new
                // DownloadResult with no exception set.
                if (response.isSuccessful()) {
                    is = response.body().byteStream();
                    // -1 means the length is unknown; a missing or non-numeric header keeps it,
                    // which turns progress reporting off.
                    long contentLength = -1L;
                    try {
                        contentLength = Long.parseLong(response.header("Content-Length", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fallback order is the URL extension, then the one mapped from Content-Type,
                    // then .tmp.
                    if (TextUtils.isEmpty(extension)) {
                        extension = MimeTypeUtil.getExtension(response.header("Content-Type"));
                        if (TextUtils.isEmpty(extension)) {
                            extension = ".tmp";
                        }
                    }

                    // Without savePath, the file is written straight into the cache temp folder
                    // under a time-stamped name. With savePath, the bytes go to savePath plus
                    // .temp and are renamed only after the whole body has been read.
                    if (TextUtils.isEmpty(savePath)) {
                        resFile = new File(cacheFileDir, "dl_" + System.currentTimeMillis() + extension);
                    } else {
                        resFile = new File(savePath + ".temp");
                        resFile.createNewFile();
                        fileCanWrite = resFile.canWrite();
                    }

                    fos = new FileOutputStream(resFile);
                    byte[] buf = new byte[8192];
                    int len;
                    long total = 0L;
                    while ((len = is.read(buf)) != -1) {
                        total += len;
                        fos.write(buf, 0, len);

                        if (listener != null && contentLength > 0) {
                            // Percent of bytes read so far; for example, 8192 of 16384 gives 50.
                            // It is called on this thread for every buffer.
                            listener.loadProgress((int) (total * 100 / contentLength));
                        }
                    }

                    // Closed before the rename so the written bytes are flushed and the handle
                    // released; the finally block closes them again harmlessly.
                    closeQuietly(fos);
                    closeQuietly(is);

                    res = new DownloadResult();
                    if (!TextUtils.isEmpty(savePath)) {
                        File saveFile = new File(savePath);
                        resFile.renameTo(saveFile);
                        res.file = saveFile;
                    } else {
                        res.file = resFile;
                    }
                    res.res = true;

                    // Effectively final copy so the posted Runnable can reference the result file.
                    File finalResFile = res.file;
                    TaskExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.loadComplete(finalResFile.getAbsolutePath());
                            }
                        }
                    });
                } else {
                    // The code is read before closing, and closing releases the connection because
                    // the body is never consumed.
                    final int code = response.code();
                    response.close();
                    TaskExecutor.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.loadFailed("http code:" + code);
                            }
                        }
                    });
                }
            } catch (final Exception e) {
                exception = e;
                DebugPrinter.print(e.toString());
                // Final copy for the Runnable; it is false when no savePath was given or when the
                // failure came before the temp file was created.
                final boolean canWrite = fileCanWrite;
                TaskExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.loadFailed(e.toString() + ", file canWrite:" + canWrite);
                        }
                    }
                });
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
            }

            // Null after a non-successful HTTP code or any exception, so callers always receive a
            // result object.
            if (res == null) {
                res = new DownloadResult();

            }
            res.exception = exception;

            return res;
        }

        /**
         * Runs the download on the executing thread and passes the DownloadResult to
         * TaskExecutor.postCallback; task and callback must be set before run.
         */
        static class DownloadRunner implements Runnable {
            FileUtils.DownloadTask task;
            TaskExecutor.Callback callback;

            @Override
            public void run() {
                DownloadResult result = task.download();
                TaskExecutor.postCallback(callback, result);
            }
        }

    }

    /**
     * Http 上传文件任务
     */
    public static class UploadTask {

        private String filePath;
        /**
         * volatile so that a cancel from another thread is seen by doUpload before it executes the
         * call.
         */
        private volatile boolean cancelled;
        private File file;
        private Call call;
        private boolean executed;
        private Object tag;
        private String uploadUrl = "http://fileupload.example/fileupload";

        UploadTask(Object tag, File file, String uploadUrl) {
            this.file = file;
            this.tag = tag;
            this.uploadUrl = uploadUrl;
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
        }

        /**
         * Two tasks are equal when they target the same absolute file path, or when neither has a
         * file.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof UploadTask) {
                boolean res = false;
                UploadTask task = (UploadTask) obj;
                if (filePath == null && task.filePath == null) {
                    res = true;
                } else if (filePath != null && filePath.equals(task.filePath)) {
                    res = true;
                }

                return res;
            }

            return false;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * The field is read once into a local so the null check and the cancel act on the same
         * Call; if doUpload has not created the call yet, the flag makes doUpload cancel it right
         * after creating it.
         */
        public void cancel() {
            cancelled = true;
            Call call = this.call;
            if (call != null) {
                call.cancel();
            }
        }

        public ImageUploadResult execute() {
            synchronized (this) {
                // Check and set happen under the lock, so only one caller ever gets past this
                // point.
                if (executed) throw new IllegalStateException("已经执行过");
                executed = true;
            }

            return doUpload();
        }

        /**
         * Sends the file as a multipart form part named upload and parses a successful body as
         * JSON into the result. res becomes true only when pic is non-empty, and any caught error
         * ends up in the exception field.
         */
        final ImageUploadResult doUpload() {
            ImageUploadResult res = null;
            Exception exception = null;
            try {
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("upload", file.getName(), requestBody)
                        .build();

                String url = UploadResourceUtil.resolveUploadUrl(uploadUrl);
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                builder.header("Dw-Ua", AppInfoUtil.getUserAgent());
                Request request = builder.url(url).post(multipartBody).build();
                call = OkHttpClientHolder.getClient().newCall(request);
                // Covers a cancel that arrived before call was assigned; executing a canceled
                // OkHttp call throws, so the result then carries that exception.
                if (cancelled) {
                    call.cancel();
                }
                Response response = call.execute();

                if (response.isSuccessful()) {
                    String resStr = response.body().string();
                    // A body that is not valid JSON throws into the catch, and an empty body makes
                    // Gson return null, which is handled below.
                    res = new Gson().fromJson(resStr, ImageUploadResult.class);
                    if (res != null && !TextUtils.isEmpty(res.pic)) {
                        res.res = true;
                    }
                }
            } catch (Exception e) {
                exception = e;
            }

            // Reached after a failed HTTP code, a null parse or an exception.
            if (res == null) {
                res = new ImageUploadResult();
                res.ret = -1; //默认错误
            }
            res.exception = exception;

            return res;
        }

        /**
         * Calls doUpload directly, so it bypasses the one-time flag that execute sets.
         */
        static class UploadRunner implements Runnable {
            FileUtils.UploadTask task;
            TaskExecutor.Callback callback;

            @Override
            public void run() {
                ImageUploadResult result = task.doUpload();
                TaskExecutor.postCallback(callback, result);
            }
        }
    }

    /**
     * Copies source to target on the executing thread and posts the Boolean outcome to the
     * callback; all fields must be set before run.
     */
    static final class CopyFileTask implements Runnable {
        File source;
        File target;
        TaskExecutor.Callback callback;


        @Override
        public void run() {
            boolean res = FileUtils.copyFile(source, target);
            TaskExecutor.postCallback(callback, res);
        }
    }

    /**
     * Pairs with CopyFileTask: the posted result is cast to Boolean and turned into a message,
     * with code 0 for failure and 1 for success.
     */
    static final class SaveResultCallback implements TaskExecutor.Callback {
        ResultCallBack callback;
        File file;
        Context context;

        @Override
        public void onCallback(Object result) {
            handleSaveResult((Boolean) result);
        }

        public void handleSaveResult(Boolean res) {
            if (!res) {
                callback.onResponse(0, "保存失败，请检查是否有SD卡");
            } else {
                // The scan runs before success is reported, so the media store is asked to index
                // the saved file first.
                FileUtils.scanMediaFile(context, file);
                callback.onResponse(1, "已保存到相册");
            }
        }
    }
}

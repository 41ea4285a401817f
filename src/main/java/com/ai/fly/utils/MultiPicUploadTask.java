/*
 * Uploads a batch of local image files in parallel and reports one combined result. submitPaths
 * must run before upload: it queues one task per new path and keeps the URLs already known for
 * resubmitted paths. upload either reports the cached URLs at once or submits one background job
 * per pending task. A monitor job watches the shared state (pending list, failure result, cancel
 * flag) under the object lock, then posts onError or onSuccess to the main thread. After either
 * callback, reset drops the callback and calls cancel on any tasks still pending.
 */
package com.ai.fly.utils;

import android.text.TextUtils;

import com.ai.fly.base.bean.ImageUploadResult;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.network.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiPicUploadTask {

    public enum PicServer {
        // 通用文件上传服务器 非CDN
        NORMAL("http://upload.example/uploader_bi.php"),

        // 通用图片上传服务器 CDN
        CDN("http://fileupload.example/fileupload"),

        // 通用图片测试环境 CDN
        CDN_TEST("http://upload.test.example/upload")
        ;

        /**
         * Target address handed to each upload task built in submitPaths.
         */
        private String url;
        PicServer(String url) {
            this.url = url;
        }
    }

    private PicServer picServer;
    /**
     * Ends the monitor loop and makes queued jobs return early. It is set by reset and by the
     * monitor after it has notified.
     */
    private boolean cancelled = false;
    private MultiUICallBack<ImageUploadResult> callback;
    /** 待上传的列表*/
    private CopyOnWriteArrayList<FileUtils.UploadTask> pendingTasks = new CopyOnWriteArrayList<>();
    /** 已成功完成的任务*/
    private List<FileUtils.UploadTask> completedTasks = Collections.synchronizedList(new ArrayList<FileUtils.UploadTask>());
    /** 任务的上传结果*/
    private ConcurrentHashMap<String, String> uploadedUrls = new ConcurrentHashMap<>();
    /**
     * True when every path given to submitPaths already had a URL, so upload can report success
     * without uploading.
     */
    private boolean allCached = false;

    /** 失败的结果 */
    private ImageUploadResult firstFailedResult;

    /**
     * onError receives the recorded failed result; onSuccess receives a copy of the map from local
     * path to uploaded URL.
     */
    public interface MultiUICallBack<T> {
        void onError(T t);

        void onSuccess(HashMap<String, String> uploadedUrls);
    }

    public MultiPicUploadTask(PicServer server) {
        this.picServer = server;
    }

    private void checkPicServer() {
        if(picServer == null) {
            throw new RuntimeException("PicServer is NULL, method setPicServer should be called !");
        }
    }

    /**
     * 任务提交
     * @param pathList 待上传的文件路径
     */
    public void submitPaths(List<String> pathList) {
        // Fails with a RuntimeException when the task was built with a null server.
        checkPicServer();

        if (pathList == null || pathList.size() == 0) {
            throw new RuntimeException("pathList is null or empty !");
        }

        // A live view of the previous results, read before the map is replaced at the end.
        Set<String> pathSet = uploadedUrls.keySet();
        ConcurrentHashMap<String, String> newMap = new ConcurrentHashMap<>();

        // total counts empty paths as well, so ["a", ""] with "a" cached gives total 2 and
        // cacheCount 1, which is not all cached.
        int total = pathList.size(), cacheCount = 0;
        for (String path : pathList) {
            if(TextUtils.isEmpty(path)) {    // 待上传的图片路径为空
                continue;
            }

            // A cached path is still turned into a task below and queued unless it is in
            // completedTasks.
            if(pathSet.contains(path)) {
                newMap.put(path, uploadedUrls.get(path));
                cacheCount++;
            }

            // Duplicate checks on completed and pending tasks rely on UploadTask's equality for
            // tasks built from the same file.
            FileUtils.UploadTask task = FileUtils.newUploadTask(null, new File(path), picServer.url);
            // 已成功上传过的任务不再重复添加
            if(completedTasks.contains(task)) {
                continue;
            }
            if(!isPending(task)) {
                addPending(task);
            }
        }

        // For example ["a", "b"] with both already uploaded gives total 2 and cacheCount 2, so
        // upload reports success directly.
        if(total == cacheCount && cacheCount > 0) {
            allCached = true;
        } else {
            allCached = false;
        }

        // Only URLs for paths in this list carry over; results for paths that were left out are
        // dropped.
        uploadedUrls = newMap;
    }

    private synchronized boolean isPending(FileUtils.UploadTask task) {
        return pendingTasks.contains(task);
    }

    // 任务结束
    private synchronized boolean finishTask(FileUtils.UploadTask task, boolean isSuccess) {

        // A task is recorded as completed only on success and at most once; in both cases it
        // leaves the pending list.
        if (isSuccess && !completedTasks.contains(task)) {
            completedTasks.add(task);
        }

        return pendingTasks.remove(task);
    }

    private synchronized void addPending(FileUtils.UploadTask task) {
        pendingTasks.add(task);
    }

    private synchronized boolean isPendingEmpty() {
        return pendingTasks.size() == 0;
    }

    public void upload(MultiUICallBack<ImageUploadResult> callback) {

        // Clears any earlier callback, failure and cancel state first, and calls cancel on each
        // task still pending.
        reset();

        // Every path is already cached: success is posted with the carried-over URLs, and the flag
        // is cleared so the next upload really uploads.
        if (allCached) {
            this.callback = callback;
            notifySuccess();
            allCached = false;
            return;
        }

        if (pendingTasks.size() == 0) return;
        // The monitor resets cancelled to false before it starts, which undoes the reset above so
        // the jobs can run.
        monitorUploads();
        this.callback = callback;

        // Each pending task runs as its own background job.
        for (final FileUtils.UploadTask task : pendingTasks) {
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {

                    if (cancelled) return;

                    // Skips tasks already finished or removed by an earlier run.
                    if (isPending(task)) {
                        ImageUploadResult result = task.execute();
                        // A non-null result with ret of 0 or more counts as success, e.g. URL
                        // "img" with width 800 and height 600 is stored as "img?w=800&h=600".
                        if (result != null && result.ret > -1) {
                            String url = result.getOriginalUrl();
                            if (!TextUtils.isEmpty(url)) {

                               // 原图 url 尺寸
                               url = url + "?w=" + result.width + "&h=" + result.height;

                                String path = task.getFilePath();
                                if (!TextUtils.isEmpty(path)) {
                                    synchronized (MultiPicUploadTask.this) {
                                        uploadedUrls.put(path, url);
                                    }
                                }
                            }
                            // Success is recorded even when the result has no URL; that path then
                            // has no entry in the result map.
                            finishTask(task, true);
                        } else {
                            // 记录失败的结果
                            synchronized (MultiPicUploadTask.this) {
                                // A null result is replaced by an empty ImageUploadResult so the
                                // monitor still sees a failure. A later failure overwrites an
                                // earlier one.
                                firstFailedResult = result == null ? new ImageUploadResult() : result;
                                finishTask(task, false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a background loop that re-checks under the object lock until cancelled is set, either
     * by itself after notifying or by reset. A failure takes priority over completion.
     */
    private void monitorUploads() {

        cancelled = false;

        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!cancelled) {
                        synchronized (MultiPicUploadTask.this) {

                            // 出现失败则回调失败，全部完成则回调成功
                            if(firstFailedResult != null) {
                                notifyError(firstFailedResult);
                                cancelled = true;
                            } else if(isPendingEmpty()) {
                                notifySuccess();
                                cancelled = true;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        });
    }

    /** 异常时的回调处理*/
    private void notifyError(final ImageUploadResult result) {
        // Runs on the main thread. If the network is unavailable, the result's message is replaced
        // with a notice that the upload was interrupted.
        TaskExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {

                if (callback != null) {

                    // 网络不可用时提示中断
                    boolean isAvailable = NetworkUtils.isNetworkAvailable(RuntimeContext.getContext());
                    if(!isAvailable) {
                        result.msg = "已中断\n请检查网络链接";
                    }

                    callback.onError(result);
                }

                // Resetting after the callback clears the failure and cancels the remaining tasks.
                reset();
            }});
    }

    /** 成功时的回调处理*/
    private void notifySuccess() {
        TaskExecutor.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    synchronized (MultiPicUploadTask.this) {
                        // The copy is taken under the lock, so the callback gets a snapshot that
                        // later writes to uploadedUrls don't change.
                        callback.onSuccess(new HashMap<>(uploadedUrls));
                    }
                }
                reset();
            }
        });
    }

    /** 状态重置*/
    public void reset() {

        // The fields are cleared outside the lock; only the cancel loop over pending tasks is
        // synchronized.
        callback = null;
        cancelled = true;
        firstFailedResult = null;

        synchronized (this) {
            if (pendingTasks == null || pendingTasks.size() <= 0) {
                return;
            }
            for (FileUtils.UploadTask task : pendingTasks) {
                task.cancel();
            }
        }

    }
}

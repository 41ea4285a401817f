/*
 * Finds local MP4 videos and streams them to listeners in small batches. run() first queries
 * MediaStore for MP4 rows within a duration range, then lists the DCIM/Camera folder for .mp4
 * files MediaStore did not return. Both scans put sets of LocalMediaInfo on a bounded blocking
 * queue, which two LocalVideoDispatcher threads drain. The dispatchers fill in missing durations
 * and thumbnails, append the results to the shared list and post batch messages through the
 * handler. pendingBatches and finishPosted together make sure the finish message is posted once
 * per run, by whichever thread last sees the scan done with nothing pending.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;

import com.bi.minivideo.camera.IMediaInfo;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.camera.localvideo.message.MediaListMessage;
import com.bi.minivideo.utils.RecordUtil;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.EventBus2;

/**
 * Acts as the producer. startDispatchers() should be called before run(), because once queue holds
 * 128 sets, queue.put blocks the scanning thread until a dispatcher takes one.
 */
public class LocalVideoQuery implements Runnable {
    /**
     * Parent-directory substrings; a MediaStore row whose folder contains any of these is skipped.
     */
    private ArrayList<String> excludedDirs;
    private LocalVideoDispatcher[] dispatchers;
    private Context context;
    private static final int NUM_DISPATCHER_THREAD = 2;
    /**
     * Used twice: the MediaStore scan enqueues once a set grows past this (six items), and
     * dispatchers split results into posts of at most this many.
     */
    private static final int MAX_DISPATCH_ONCE_COUNT = 5;
    /**
     * Seconds. The MediaStore query multiplies it by 1000 to compare against millisecond
     * durations, and prepareInfos compares it against whole seconds.
     */
    private long maxDuration;
    private String[] suffixes = new String[] {
            ".mp4"
    };
    private Set<String> suffixSet = new HashSet<String>();

    private static final String[] columns = {
            "_id",
            "_data",
            "duration",
            "date_modified"
    };

    private String[] thumbColumns = new String[]{"_data"};
    private Handler handler;
    private boolean working = false;
    /**
     * Absolute paths accepted from MediaStore, so the folder scan does not report the same file
     * twice.
     */
    private Set<String> scannedPaths = new HashSet<String>();
    private BlockingQueue<HashSet<LocalMediaInfo>> queue;
    /**
     * Caller-owned list that dispatcher threads append each kept item to.
     */
    private List<LocalMediaInfo> results;
    /**
     * Count of sets put on the queue but not yet finished by a dispatcher. It is incremented
     * before queue.put, so it cannot reach 0 while a set is in flight.
     */
    private final AtomicInteger pendingBatches = new AtomicInteger();
    /**
     * Set by compareAndSet so that only one of the scanner and the two dispatchers posts the
     * finish message in a run.
     */
    private final AtomicBoolean finishPosted = new AtomicBoolean();

    /**
     * The constructor sets a 51-second limit, but run() replaces it with 601 before any scan uses
     * it.
     */
    public LocalVideoQuery(Context context, Handler handler, List<LocalMediaInfo> list) {
        queue = new ArrayBlockingQueue<>(128);
        maxDuration = 51L;
        excludedDirs = new ArrayList<>();
        this.handler = handler;
        this.context = context;
        this.results = list;
        for (String suffix : suffixes) {
            suffixSet.add(suffix);
        }
        initExcludedDirs();

    }

    private void setLongMaxDuration() {
        maxDuration = 601;
    }

    private void initExcludedDirs() {
        excludedDirs.add(RecordUtil.getCameraDir());
        String mobileVideoDir = Environment.getExternalStorageDirectory()
                + "/yymobile/video";
        excludedDirs.add(mobileVideoDir);

        String sodaVideoDir = Environment.getExternalStorageDirectory()
                + "/soda/camera";
        excludedDirs.add(sodaVideoDir);
    }

    /**
     * Resets per-run state so the same object can be run again. The dispatchers must already be
     * started, or the queue is never drained.
     */
    @Override
    public void run() {
        clearScannedPaths();
        pendingBatches.set(0);
        finishPosted.set(false);
        setLongMaxDuration();
        scanLocalVideos();
    }

    /**
     * The MediaStore scan must run first, because the folder scan skips every path it recorded in
     * scannedPaths. If no batch is still pending, no dispatcher will post the finish message, so it
     * is posted here.
     */
    private void scanLocalVideos() {
        // Must be true before scanning: isExcluded rejects every file while it is false, and idle
        // dispatchers exit on an empty queue once it is false.
        working = true;
        scanByMediaStore();
        scanByJavaFile();
        // Clearing this lets dispatchers stop once the queue is empty and nothing is pending.
        working = false;
        if (pendingBatches.get() == 0 && finishPosted.compareAndSet(false, true)) {
            handler.post(() -> postQueryFinished());
        }
    }

    /**
     * A null list with the flag true is the finish signal; batch messages carry a list and false.
     */
    private static void postQueryFinished() {
        EventBus2.SlyBus.post(new MediaListMessage(null, true));
    }

    private void clearScannedPaths() {
        scannedPaths.clear();
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Items from here carry only a path, so prepareInfos looks up their duration and size when
     * their time is not positive.
     */
    private void scanByJavaFile() {
        MLog.info(LocalVideoQuery.TAG, "scanFileByJava begin");
        String cameraDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/Camera";

        File camerafolder = new File(cameraDir);
        if (!camerafolder.exists()) {
            MLog.info(LocalVideoQuery.TAG, "scanFileByJava end");
            return;
        }

        // The filter runs after the MediaStore scan and drops any path already recorded in
        // scannedPaths.
        File[] subFiles = camerafolder.listFiles(new FileFilter() {
            //文件过滤
            @Override
            public boolean accept(File pathname) {
                if (!pathname.getName().endsWith(".mp4")) {
                    return false;
                }
                return !scannedPaths.contains(pathname
                        .getAbsolutePath());

            }
        });
        // listFiles returns null on an I/O error; the method then returns without queuing
        // anything.
        if (subFiles == null) {
            return;
        }

        HashSet<LocalMediaInfo> mediaInfos = new HashSet<LocalMediaInfo>();
        for (File subFile : subFiles) {
            if (subFile.isDirectory()) {
                continue;
            }
            LocalMediaInfo mediaInfo = new LocalMediaInfo();
            mediaInfo.path = subFile.getAbsolutePath();
            mediaInfos.add(mediaInfo);
            MLog.info(LocalVideoQuery.TAG, "scanFileByJava subFile="
                            + mediaInfo.path);
        }
        // All matching files from the folder go into a single set, unlike the MediaStore scan,
        // which splits them up.
        if (mediaInfos.size() > 0) {
            try {
                pendingBatches.incrementAndGet();
                queue.put(mediaInfos);
            } catch (InterruptedException e) {
                pendingBatches.decrementAndGet();
                MLog.error(LocalVideoQuery.TAG,
                        ": getSupportVideoWide() supportVideos "
                                + e.getMessage());
            }
        }
        MLog.info(LocalVideoQuery.TAG, "scanFileByJava end");
    }

    private void scanByMediaStore() {
        MLog.info(LocalVideoQuery.TAG, "scanFileByMediaStore begin");

        ContentResolver resolver = context.getContentResolver();

        HashSet<LocalMediaInfo> mediaInfos = new HashSet<LocalMediaInfo>();

        Cursor cursor = null;
        int count = 0;
        try {
            // Selects video/mp4 rows lasting 2000 ms up to maxDuration*1000 ms (601000 ms after
            // run()), newest first.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DURATION + ">=? and " + MediaStore.Video.Media.DURATION + "<=?",
                    new String[]{"video/mp4", String.valueOf(2000L), String.valueOf(maxDuration * 1000)},
                    MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                MLog.debug(LocalVideoQuery.TAG,
                        "scanFileByMediaStore getCount() = " + cursor.getCount());
                do {
                    // stop() can clear working from another thread; checking it per row ends the
                    // scan early.
                    if (!isWorking()) {
                        MLog.info(LocalVideoQuery.TAG, "scanFileByMediaStore mWorking=false");
                        break;
                    }
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));

                    MLog.debug(LocalVideoQuery.TAG,
                            "scanFileByMediaStore path = " + path);
                    // Rows without a path, or with an unusually long one, are skipped without
                    // being counted.
                    if (path != null && path.length() < 4096) {
                        File file = new File(path);

                        if (file.exists()
                                && !isExcluded(file)) {
                            scannedPaths.add(file.getAbsolutePath());
                            LocalMediaInfo mediaInfo = new LocalMediaInfo();

                            mediaInfo.path = file.getAbsolutePath();
                            // Performs one extra thumbnail query per accepted row and returns an
                            // empty string when no thumbnail row exists.
                            mediaInfo.thumb = queryThumbnail(
                                    resolver, cursor.getInt(cursor
                                            .getColumnIndex(MediaStore.Video.Media._ID)));
                            // Stored in milliseconds. A positive value here means prepareInfos
                            // skips the media-info lookup for this item.
                            mediaInfo.time = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Video.Media.DURATION));
                            mediaInfos.add(mediaInfo);
                            count++;

                            // enqueueBatch copies and then clears mediaInfos, so the same set
                            // keeps filling for the next batch.
                            if (mediaInfos.size() > MAX_DISPATCH_ONCE_COUNT) {
                                //提交给分发任务队列
                                enqueueBatch(mediaInfos);
                            }
                            if (!isWorking()) {
                                MLog.info(LocalVideoQuery.TAG, "scanFileByMediaStore mWorking=false");
                                break;
                            }
                        }
                    }
                    if (cursor.moveToNext()) {
                        continue;
                    } else {
                        break;
                    }
                } while (true);
                //提交给分发任务队列
                if (!mediaInfos.isEmpty()) {
                    enqueueBatch(mediaInfos);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Whatever was collected before the failure is still handed to the dispatchers.
            enqueueBatch(mediaInfos);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MLog.debug(LocalVideoQuery.TAG, "scanFileByMediaStore end mQueue.size = " +
                queue.size() + ", count = " + count);
    }

    /**
     * Puts a copy on the queue so the caller can reuse its set. The finally block clears the
     * caller's set even when the put is interrupted, and the counter is rolled back then, so that
     * set is dropped.
     */
    private void enqueueBatch(HashSet<LocalMediaInfo> mediaInfos) {
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            try {
                HashSet<LocalMediaInfo> remains = new HashSet<LocalMediaInfo>(mediaInfos);
                pendingBatches.incrementAndGet();
                queue.put(remains);
            } catch (InterruptedException e) {
                pendingBatches.decrementAndGet();
                MLog.error(LocalVideoQuery.TAG,
                        "scanFileByMediaStore InterruptedException= " +
                                e.getMessage());
            } finally {
                mediaInfos.clear();
            }
        }
    }


    /**
     * When several thumbnail rows match, the loop keeps the last one's path.
     */
    private String queryThumbnail(ContentResolver resolver, int videoId) {
        if (resolver == null) {
            return null;
        }
        Cursor cursor = resolver.query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        String thumbnail = "";
        try {
            while (cursor.moveToNext()) {
                thumbnail = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return thumbnail;
    }

    /**
     * Returns true for every file once working is false, so nothing more is accepted after stop().
     * Matching is by substring on the parent path, so nested folders are excluded too.
     */
    private boolean isExcluded(File file) {
        if (!working) {
            return true;
        }
        String path = file.getParent();
        for (int i = 0, count = excludedDirs.size(); i < count; i++) {
            if (path.contains(excludedDirs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both threads share this object's queue and handler.
     */
    public void createDispatchers() {
        dispatchers = new LocalVideoDispatcher[NUM_DISPATCHER_THREAD];
        for (int i = 0; i < NUM_DISPATCHER_THREAD; i++) {
            dispatchers[i] = new LocalVideoDispatcher(this, queue, handler, "QueryLocalVideoDispatcher" + i);
        }
    }

    public void startDispatchers() {
        MLog.info(LocalVideoQuery.TAG, "startDispatcher");
        // Uses a class-wide lock, so starting and stopping are serialised across all instances.
        synchronized (LocalVideoQuery.class) {
            createDispatchers();
            for (int i = 0; i < NUM_DISPATCHER_THREAD; i++) {
                dispatchers[i].start();
            }
        }
    }

    /**
     * Cancels each thread and drops the references; cancelled threads cannot be started again, so
     * the next start builds new ones.
     */
    private void stopDispatchers() {
        MLog.info(LocalVideoQuery.TAG, "unInitDispatcher");
        synchronized (LocalVideoQuery.class) {
            try {
                if (dispatchers != null) {
                    for (int i = 0; i < NUM_DISPATCHER_THREAD; i++) {
                        if (dispatchers[i] != null) {
                            dispatchers[i].cancel();
                            dispatchers[i] = null;
                        }
                    }
                    dispatchers = null;
                }
            } catch (Exception e) {
                MLog.info(LocalVideoQuery.TAG,
                        "unInitDispatcher Exception= " + e.getMessage());
            }
        }
    }

    /**
     * Clearing the queue discards sets not yet taken. When postFinishNotify is set, the finish
     * message is posted directly on the calling thread instead of through the handler.
     */
    public void stop(boolean postFinishNotify) {
        working = false;
        stopDispatchers();
        queue.clear();
        if (postFinishNotify) {
            MLog.info(LocalVideoQuery.TAG, "quit and post ICameraClient_onQueryLocalVideos_EventArgs");
            EventBus2.SlyBus.post(new MediaListMessage(null, true));
        }
    }

    private final static String TAG = "VideoQueryRequestEx";

    /**
     * Non-static inner class: pendingBatches, finishPosted, maxDuration and results refer to the
     * enclosing instance.
     */
    public class LocalVideoDispatcher extends Thread {
        private boolean cancelled = false;
        private LocalVideoQuery task;
        private Handler handler;
        private final BlockingQueue<HashSet<LocalMediaInfo>> queue;

        public LocalVideoDispatcher(LocalVideoQuery task, BlockingQueue<HashSet<LocalMediaInfo>> queue,
                                    Handler handler, String threadName) {
            super(threadName);
            this.queue = queue;
            this.task = task;
            this.handler = handler;
        }

        /**
         * The interrupt wakes a thread blocked in poll so it can leave its loop.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            interrupt();
        }

        /**
         * A thread that is already running is left alone.
         */
        @Override
        public synchronized void start() {
            if (this.isAlive()) {
                //线程不能被复用
                return;
            }
            super.start();
            cancelled = false;
        }

        /**
         * Each loop iteration polls for a set with a 200 ms timeout. Processing it and
         * decrementing pendingBatches come next, and then the finish check.
         */
        @Override
        public void run() {
            MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run start." + getName());
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            HashSet<LocalMediaInfo> mediaInfos;
            List<LocalMediaInfo> results;
            while (!isInterrupted()) {
                try {
                    // Take a request from the queue.
                    mediaInfos = queue.poll(200, TimeUnit.MILLISECONDS);
                    // An empty poll while the scan is still running just polls again.
                    if (mediaInfos == null && task.isWorking()) {
                        //queue is empty
                        continue;
                    }

                    // An empty poll after the scan has ended leaves without posting; the scanner
                    // or the other dispatcher posts the finish.
                    if (mediaInfos == null && !task.isWorking()) {
                        //queue is empty and mWorking is false
                        break;
                    }

                } catch (InterruptedException e) {
                    MLog.error(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run interrupted." + e.getMessage());
                    break;
                }

                if (cancelled) {
                    MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run quit");
                    break;
                }
                if (mediaInfos != null) {
                    try {
                        // A failure here ends this thread, but the finally block still decrements
                        // the counter, so the finish check can still succeed.
                        results = prepareInfos(mediaInfos);
                        dispatchBatches(results);
                    } catch (Exception e) {
                        MLog.error(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher Unhandled exception " + e.getMessage());
                        break;
                    } finally {
                        pendingBatches.decrementAndGet();
                    }
                }
                if (cancelled) {
                    MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run quit");
                    break;
                }

                // The dispatcher that finds the scan finished and no batch pending posts the finish
                // message and exits.
                if (!task.isWorking() && pendingBatches.get() == 0 && finishPosted.compareAndSet(false, true)) {
                    MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher dispatcher notify end");
                    // Posting through the handler with zero delay delivers the message on the
                    // handler's thread.
                    handler.postDelayed(() -> postFinished(), 0);
                    break;
                }
                if (cancelled) {
                    MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run quit");
                    break;
                }
            }
            MLog.info(LocalVideoQuery.TAG, "QueryLocalVideoDispatcher run quit." + getName());
        }

        private void postFinished() {
            EventBus2.SlyBus.post(new MediaListMessage(null, true));
        }

        /**
         * Returns the kept items in HashSet iteration order, so the newest-first order from
         * MediaStore is not preserved within a set. An item that throws is logged and left out.
         */
        private List<LocalMediaInfo> prepareInfos(HashSet<LocalMediaInfo> mediaInfos) {
            List<LocalMediaInfo> infos = new ArrayList<LocalMediaInfo>();

            for (LocalMediaInfo info : mediaInfos) {
                if (cancelled) {
                    MLog.info(LocalVideoQuery.TAG, "filterOutOfTimeArrangeForList quit ");
                    break;
                }
                try {
                    // Applies to folder-scan items and to MediaStore rows with no positive
                    // duration. Those without media info or with a non-positive width or height
                    // are dropped.
                    if (info.time <= 0) {
                        IMediaInfo mediaInfo = ServiceAxis.getService(ICameraCore.class).getZalsaZaMediaInfo(info.path);
                        if (mediaInfo == null) {
                            MLog.error(LocalVideoQuery.TAG, "getZalsaZaMediaInfo error path = " + info.path);
                            continue;
                        }
                        if (mediaInfo.getHeight() <= 0 || mediaInfo.getWidth() <= 0) {
                            continue;
                        }
                        // Truncated to whole seconds. For example, 12.7 becomes 12, which is
                        // within 2..601, so time is set to 12700 ms; 1.9 becomes 1 and the item is
                        // dropped.
                        long duration = (int) mediaInfo.getDuration();
                        if (duration < 2 || duration > maxDuration) {
                            continue;
                        }
                        info.time = (long) (mediaInfo.getDuration() * 1000);
                    }
                    // A thumbnail is regenerated only when a path is known but its file is
                    // missing; the frame is written there as a quality-100 JPEG.
                    if (!FP.empty(info.thumb) && !FileUtil.isFileExist(info.thumb)) {
                        Bitmap mThumbmImg = ThumbnailUtils.createVideoThumbnail(info.path, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (mThumbmImg != null && !mThumbmImg.isRecycled() && !BlankUtil.isBlank(info.thumb)) {
                            FileUtil.createNewFile(info.thumb);
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(info.thumb);
                                mThumbmImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                    }
                    infos.add(info);

                } catch (Exception e) {
                    MLog.error(LocalVideoQuery.TAG, "filterOutOfTimeArrangeForList getMediaInfo value = " + info +
                            " error " + e.getMessage());
                }
            }
            return infos;
        }

        /**
         * Splits the list into runs of five. For example, 12 items give [0,5), [5,10) and [10,12):
         * three posts.
         */
        private void dispatchBatches(List<LocalMediaInfo> tasks) {
            MLog.debug(LocalVideoQuery.TAG, "tasks.size() = %s", tasks.size());
            int fromIndex = 0;
            int endIndex = fromIndex;
            while (fromIndex < tasks.size()) {
                endIndex = fromIndex + MAX_DISPATCH_ONCE_COUNT;
                if (endIndex > tasks.size()) {
                    endIndex = tasks.size();
                }

                List<LocalMediaInfo> infos = tasks.subList(fromIndex, endIndex);
                // Appends to the enclosing object's shared list from this dispatcher thread,
                // before the matching post reaches the handler.
                results.addAll(infos);
                // Each sublist is a view of tasks, which is not changed after this method returns.
                handler.post(() -> postBatch(infos));

                fromIndex = endIndex;
            }
        }

        /**
         * The false flag marks this as a partial result; the finish message uses a null list and
         * true.
         */
        private void postBatch(List<LocalMediaInfo> infos) {
            EventBus2.SlyBus.post(new MediaListMessage(infos, false));

        }

    }
}

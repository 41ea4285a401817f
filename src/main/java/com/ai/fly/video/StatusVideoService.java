/*
 * Keeps a private cache of status videos in sync with an external source folder and serves that
 * cache to the UI through a Room table. Construction opens the database, running a 1-to-2
 * migration that reads width and height from each stored video, and then starts a background sync.
 * The sync copies new source mp4 files into the app's .Statuses directory, makes a JPEG cover for
 * each, and inserts or updates rows. It also deletes cached files that are stale or marked
 * deleted. The public Observable methods download, delete, clear the new flag or list videos by
 * reading and updating rows by id, and they post an EventBus event after a change so views can
 * reload. Every path shares the dao field and the .Statuses directory.
 */
package com.ai.fly.video;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.utils.VideoMediaInfo;
import com.ai.fly.utils.VideoMetadataHelper;
import com.ai.fly.video.bean.MomentViewState;
import com.ai.fly.video.db.StatusVideoDao;
import com.ai.fly.video.db.StatusVideoDatabase;
import com.ai.fly.video.db.StatusVideoEntity;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.log.TaggedLogger;
import com.yy.mobile.config.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.ai.fly.video.holder.MomentPlaceholderThree;
import com.ai.fly.video.holder.MomentPlaceholderTwo;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered as a component under its own class; StatusVideoService_Factory supplies instances by
 * calling the no-arg constructor.
 */
@Component(StatusVideoService.class)
public class StatusVideoService {

    /**
     * Room DAO over the video_status table, assigned once in the constructor before synchronize
     * starts; every read and write in this class goes through it.
     */
    private StatusVideoDao dao;

    public StatusVideoService() {
        // Opens the video_status database; the migration fills in size data for rows carried over
        // from schema version 1.
        dao = Room.databaseBuilder(ComponentRegistry.getApplication(), StatusVideoDatabase.class, "video_status")
                .addMigrations(new Migration(1, 2) {
                    @Override
                    public void migrate(@NonNull SupportSQLiteDatabase database) {
                        // Only id and video are read here; the size fields are taken from the
                        // video file itself below.
                        String[] cols = new String[] {"id", "video"};
                        List<StatusVideoEntity> updateList = new ArrayList<>();
                        Cursor cursor = database.query(
                                SupportSQLiteQueryBuilder.builder("video_status")
                                        .columns(cols)
                                        .create()
                        );
                        // Every row is copied into an entity first, so the cursor is closed before
                        // any update touches the same table.
                        while (cursor != null && cursor.moveToNext()) {
                            long id = cursor.getLong(cursor.getColumnIndex("id"));
                            String video = cursor.getString(cursor.getColumnIndex("video"));
                            StatusVideoEntity entity = new StatusVideoEntity();
                            entity.id = id;
                            entity.video = video;
                            updateList.add(entity);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (updateList.size() > 0) {
                            for (StatusVideoEntity entity : updateList) {
                                // The stored name is resolved against .Statuses; if readVideoInfo
                                // returns null, width and height keep the new entity's initial
                                // values.
                                File videoFile = new File(getStatusDir(), entity.video);
                                // 提取并保存视频信息
                                VideoMediaInfo info = VideoMetadataHelper.INSTANCE.readVideoInfo(videoFile.getAbsolutePath());
                                if (info != null) {
                                    entity.duration = info.getDuration();
                                    entity.width = info.getWidth();
                                    entity.height = info.getHeight();
                                }

                                // Each row is written back by its id, with the video name and the
                                // two size fields.
                                ContentValues values = new ContentValues();
                                values.put("video", entity.video);
                                values.put("width", entity.width);
                                values.put("height", entity.height);
                                database.update("video_status", 0, values, "id=?", new String[] {String.valueOf(entity.id)});
                            }
                        }
                    }
                })
                .build().getStatusVideoDao();
        // Starts the first sync as soon as the DAO exists; it runs on an io thread, so the
        // constructor returns before it finishes.
        synchronize();
    }

    /**
     * Fire-and-forget: the pass runs on an io thread, onSynchronizeError logs any exception and
     * turns it into false, and the result is discarded, so callers get no completion signal.
     */
    public void synchronize() {
        Observable.fromCallable(() -> runSynchronize())
                .onErrorReturn(StatusVideoService::onSynchronizeError)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    private Boolean runSynchronize() throws Exception {
        synchronizeInternal();
        return true;
    }

    /**
     * Mapping the error to false lets the stream complete instead of delivering an error to a
     * subscribe call that has no error handler.
     */
    private static Boolean onSynchronizeError(Throwable ex) throws Exception {
        TaggedLogger.error("StatusVideoService", ex, "synchronize fail");
        return false;
    }

    /**
     * Synchronized on this service, so a sync started by the constructor and a later one cannot
     * copy, delete or insert the same files at once. Order: list source and cached mp4s, load all
     * rows, sweep cached files, reconcile each source file, notify, then purge old rows.
     */
    private synchronized void synchronizeInternal() {
        TaggedLogger.info("StatusVideoService","synchronizeInternal");
        // 读取WhatsApp状态目录和本地缓存目录下的mp4文件列表
        List<File> whatsAppFiles = getWhatsAppStatusFiles();
        List<File> videoFiles = listCachedVideoFiles();

        // 读取内部的视频记录数据库
        List<StatusVideoEntity> statusVideos = dao.loadAll();

        // 仅保留一周内且未删除的记录对应的缓存文件
        // 需要插入的是存在WhatsApp文件夹，但是不存在视频记录的
        boolean changed = false;
        // Names of cached files worth keeping: rows whose time is within the last seven days and
        // that are not marked deleted.
        Set<String> weekValidFileNames = new HashSet<>();
        long now = System.currentTimeMillis();
        // 3600*24*7*1000L is 604,800,000 ms, seven days; the final L makes the product long.
        long weekTime = now - (3600*24*7*1000L);
        for (StatusVideoEntity entity : statusVideos) {
            if (entity.time >= weekTime && entity.deleted != 1) {
                weekValidFileNames.add(entity.video);
            }
        }

        // Removing through the iterator keeps videoFiles consistent while files are deleted. A
        // cached mp4 is deleted if no row has its name, or if its row is older than seven days or
        // marked deleted; for example, a row timed eight days ago no longer protects its file.
        for (Iterator<File> iterator = videoFiles.iterator(); iterator.hasNext();) {
            File file = iterator.next();
            if (!weekValidFileNames.contains(file.getName())) {
                // 删除过期或者已删除的缓存文件
                iterator.remove();
                file.delete();
            }
        }

        // Each source file gets its own try, so a failed copy, cover or insert is only logged and
        // the loop moves on to the next file.
        for (File whatsAppFile : whatsAppFiles) {
            try {
                // Linear search over the rows loaded before the loop, matching the source file
                // name against entity.video.
                StatusVideoEntity entity = findByFileName(statusVideos, whatsAppFile.getName());

                // The cached copy keeps the source file's name, which is also the key stored in
                // entity.video.
                File videoFile = new File(getStatusDir(), whatsAppFile.getName());
                // 发现在数据库有对应的记录
                if (entity != null) {
                    // 跳过已删除的记录
                    if (entity.deleted != 0) {
                        // A row marked deleted stops its video from being copied back, even while
                        // the source folder still holds it.
                        continue;
                    }

                    // 再次迁移视频文件
                    if (!videoFile.exists()) {
                        // Re-copies a cached video that is gone while its row is live. For
                        // example, the sweep above removes a file whose row time is past seven
                        // days even though the source file's modification time is still within
                        // them.
                        CommonFileUtils.copyFile(whatsAppFile, videoFile);
                        if (videoFile.exists()) {
                            changed = true;
                        }
                    }
                    // 处理封面文件重生成
                    File coverFile = null;
                    if (!TextUtils.isEmpty(entity.cover)) {
                        coverFile = new File(getStatusDir(), entity.cover);
                    }

                    // A cover is regenerated when the row has none or its JPEG is missing; if
                    // generation fails the row stays as it was, and the next sync tries again.
                    if (coverFile == null || !coverFile.exists()) {
                        // 生成新的封面文件并更新记录
                        coverFile = generateCover(videoFile);
                        if (coverFile != null && coverFile.exists()) {
                            entity.cover = coverFile.getName();
                            dao.update(entity);
                            changed = true;
                        }
                    }
                } else {
                    // 没有对应的记录，插入新的记录前，首先迁移视频文件
                    CommonFileUtils.copyFile(whatsAppFile, videoFile);

                    // New rows start unread (isNew set to 1 below).
                    entity = new StatusVideoEntity();
                    entity.video = whatsAppFile.getName();

                    // The row is still inserted when cover generation fails, with cover left
                    // empty; the existing-row branch retries the cover on a later sync.
                    File coverFile = generateCover(videoFile);
                    if (coverFile != null && coverFile.exists()) {
                        entity.cover = coverFile.getName();
                    }

                    // 新加入的未读状态
                    entity.isNew = 1;
                    // This insert time, not the file's modification time, is what the seven-day
                    // checks in the sweep and in buildStatusVideoList compare against.
                    entity.time = System.currentTimeMillis();

                    // 提取并保存视频信息
                    VideoMediaInfo info = VideoMetadataHelper.INSTANCE.readVideoInfo(videoFile.getAbsolutePath());
                    // Metadata is optional; when readVideoInfo returns null, duration and size
                    // keep the entity's initial values.
                    if (info != null) {
                        entity.duration = info.getDuration();
                        entity.width = info.getWidth();
                        entity.height = info.getHeight();
                    }

                    // An exception in any earlier step jumps to the catch and skips the insert, so
                    // the file is handled again on the next sync.
                    long newId = dao.insert(entity);
                    TaggedLogger.info("StatusVideoService", "插入新的Status Video记录 %d", newId);
                    changed = true;
                }
            } catch (Exception ex) {
                TaggedLogger.error("StatusVideoService", ex, "比较迁移过程失败 %s", whatsAppFile.getName());
            }
        }

        // 通知status视频有变化
        if (changed) {
            // One MomentPlaceholderTwo is posted only if a copy, cover update or insert happened;
            // deleting stale cached files alone posts nothing.
            EventBus.getDefault().post(new MomentPlaceholderTwo());
        }

        // 清理两周以前的数据
        long twoweekTime = System.currentTimeMillis() - (3600*24*14*1000L);
        // The cutoff is now minus 14 days (1,209,600,000 ms); deleteAllInvalid decides which rows
        // to remove relative to it.
        dao.deleteAllInvalid(twoweekTime);
    }

    /**
     * Returns the first row whose video name equals fileName, or null when there is none.
     */
    private StatusVideoEntity findByFileName(List<StatusVideoEntity> entities, String fileName) {
        for (StatusVideoEntity entity : entities) {
            if (TextUtils.equals(entity.video, fileName)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * A cold Observable with no scheduler, so the copy runs on the subscribing thread; any
     * exception is logged and becomes false.
     */
    public Observable<Boolean> downloadVideo(long videoId) {
        return Observable.just(videoId)
                .map(this::exportVideoInternal)
                .onErrorReturn(ex -> onDownloadError(videoId, ex));
    }

    /**
     * Missing row, missing cached video or missing result_video directory each return false before
     * anything is copied or updated.
     */
    private Boolean exportVideoInternal(Long videoId) throws Exception {
        StatusVideoEntity entity = dao.laodById(videoId);
        if (entity == null) {
            TaggedLogger.error("StatusVideoService", "要下载的视频记录不存在 videoId=%d", videoId);
            return false;
        }

        File sourceVideoFile = new File(getStatusDir(), entity.video);
        if (!sourceVideoFile.exists()) {
            TaggedLogger.error("StatusVideoService", "待下载的视频不存在 videoId=%d", videoId);
            return false;
        }

        File resultDirFile = AppCacheFileUtil.getCacheFileByName("result_video");
        if (resultDirFile == null || !resultDirFile.exists()) {
            TaggedLogger.error("StatusVideoService", "下载视频的保存目录不存在 videoId=%d", videoId);
            return false;
        }

        String toDownloadFileName = String.format("vfly_%s.mp4", BasicConfig.getCurrentTimeFormat());
        File destFile = new File(resultDirFile, toDownloadFileName);
        CommonFileUtils.copyFile(sourceVideoFile, destFile);
        // Both the new file and its directory are announced so the copy can appear in the media
        // store.
        notifyMediaScanner(destFile);
        notifyMediaScanner(resultDirFile);

        // 标记为已下载
        entity.downloaded = 1;
        // downloaded = 1 is the value buildStatusVideoList maps to MomentViewState.playing.
        dao.update(entity);
        // 通知下载状态变化
        EventBus.getDefault().post(new MomentPlaceholderTwo());
        return true;
    }

    private static Boolean onDownloadError(long videoId, Throwable ex) throws Exception {
        TaggedLogger.warn("StatusVideoService", ex, "下载视频失败 videoId=%d", videoId);
        return false;
    }

    /**
     * Same shape as downloadVideo: runs on the subscribing thread and maps errors to false.
     */
    public Observable<Boolean> deleteVideo(long videoId) {
        return Observable.just(videoId)
                .map(this::deleteVideoInternal)
                .onErrorReturn(ex -> onDeleteError(videoId, ex));
    }

    /**
     * A missing row counts as success, so deleting the same id twice still returns true.
     */
    private Boolean deleteVideoInternal(Long videoId) throws Exception {
        StatusVideoEntity entity = dao.laodById(videoId);
        if (entity == null) {
            TaggedLogger.warn("StatusVideoService", "要删除的记录不存在 videoId=%d", videoId);
            return true;
        }

        // 先标记为删除，再执行文件删除操作
        entity.deleted = 1;
        // The row is marked before the file delete. If that delete fails, the next sync still
        // removes the cached file, because deleted rows are left out of weekValidFileNames, and it
        // does not copy the file back because deleted rows are skipped.
        dao.update(entity);
        File videoFile = new File(getStatusDir(), entity.video);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        // 如果执行失败，status-video会在下次启动或同步时再清理

        EventBus.getDefault().post(new MomentPlaceholderTwo());
        return true;
    }

    private static Boolean onDeleteError(long videoId, Throwable ex) throws Exception {
        TaggedLogger.warn("StatusVideoService", ex, "删除记录失败 videoId=%d", videoId);
        return false;
    }

    public Observable<Boolean> clearNewFlag(long videoId) {
        return Observable.just(videoId)
                .map(this::clearNewFlagInternal)
                .onErrorReturn(ex -> onClearNewFlagError(videoId, ex));
    }

    /**
     * Clears the unread mark for one row; a missing row counts as success.
     */
    private Boolean clearNewFlagInternal(Long videoId) throws Exception {
        StatusVideoEntity entity = dao.laodById(videoId);
        if (entity == null) {
            TaggedLogger.warn("StatusVideoService", "要清理New状态的记录不存在 videoId=%d", videoId);
            return true;
        }

        entity.isNew = 0;
        dao.update(entity);

        EventBus.getDefault().post(new MomentPlaceholderTwo());
        return true;
    }

    private static Boolean onClearNewFlagError(long videoId, Throwable ex) throws Exception {
        TaggedLogger.warn("StatusVideoService", ex, "记录标注为非新状态失败 videoId=%d", videoId);
        return false;
    }

    /**
     * Unlike the per-video calls, errors are not mapped to false; they reach the subscriber. It
     * posts MomentPlaceholderThree, not the change event.
     */
    public Observable<Boolean> clearAllNewFlags() {
        return Observable.fromCallable(this::clearAllNewFlagsInternal);
    }

    private Boolean clearAllNewFlagsInternal() throws Exception {
        // Bulk update done by the DAO on the subscribing thread.
        dao.clearAllNewFlag();
        EventBus.getDefault().post(new MomentPlaceholderThree());
        return true;
    }

    public Observable<List<MomentViewState>> loadStatusVideos() {
        return Observable.fromCallable(this::buildStatusVideoList);
    }

    /**
     * Lists rows from loadAllValid with a seven-day cutoff and skips any row with an empty video
     * name or a missing file, so a row can be valid in the table yet left out here.
     */
    private List buildStatusVideoList() throws Exception {
        List<MomentViewState> statuses = new ArrayList<>();
        // 查询状态视频
        long now = System.currentTimeMillis();
        long validTime = now - (3600*24*7*1000L);
        List<StatusVideoEntity> entities = dao.loadAllValid(validTime);
        for (StatusVideoEntity entity : entities) {
            if (TextUtils.isEmpty(entity.video)) {
                TaggedLogger.warn("StatusVideoService", "视频已经不存在 id=%d", entity.id);
                continue;
            }

            File videoFile = new File(getStatusDir(), entity.video);
            if (!videoFile.exists()) {
                TaggedLogger.warn("StatusVideoService", "视频已经不存在 %s", entity.video);
                continue;
            }

            File coverFile = null;
            if (!TextUtils.isEmpty(entity.cover)) {
                coverFile = new File(getStatusDir(), entity.cover);
            }

            // 生成新的MomentViewState并添加到列表
            MomentViewState state = new MomentViewState();
            // selected carries isNew and playing carries downloaded; only the value 1 counts as
            // set.
            state.selected = entity.isNew == 1;
            state.playing = entity.downloaded == 1;

            MomentWrap wrap = new MomentWrap();
            wrap.lMomId = entity.id;
            // lMomId carries the row id that downloadVideo, deleteVideo and clearNewFlag take;
            // sVideoUrl holds a local absolute path.
            wrap.iType = -1;
            wrap.tVideo = new VideoBase();
            wrap.tVideo.sVideoUrl = videoFile.getAbsolutePath();
            // sCoverUrl stays unset when the row has no cover or its JPEG is gone.
            if (coverFile != null && coverFile.exists()) {
                wrap.tVideo.sCoverUrl = coverFile.getAbsolutePath();
            }

            wrap.tVideo.iDuration = entity.duration;
            wrap.tVideo.iWidth = entity.width;
            wrap.tVideo.iHeight = entity.height;
            state.moment = wrap;
            statuses.add(state);
        }

        return statuses;
    }

    /**
     * Lists .mp4 files in WhatsApp/Media/.Statuses on external storage modified within seven days;
     * a missing folder or any failure gives an empty list.
     */
    private List<File> getWhatsAppStatusFiles() {
        try {
            File externalDir = Environment.getExternalStorageDirectory();
            File waStatusDir = new File(externalDir, "WhatsApp/Media/.Statuses");
            // now is captured once, so every file in the listing is compared against the same
            // instant.
            long now = System.currentTimeMillis();

            if (waStatusDir.exists()) {
                File[] files = waStatusDir.listFiles(file -> {
                    if (!file.getName().endsWith(".mp4")) {
                        return false;
                    }
                    // 只保留一周内的有效文件
                    long week = 1000L * 3600 * 24 * 7;
                    if (now - file.lastModified() > week) {
                        return false;
                    }
                    return true;
                });
                if (files != null) {
                    return Arrays.asList(files);
                }
            }
        } catch (Exception ex) {
            TaggedLogger.error("StatusVideoService", ex, "getSourceFiles fail");
        }
        return Collections.emptyList();
    }

    /**
     * Returns a mutable ArrayList because synchronizeInternal removes entries through its
     * iterator, which a list from Arrays.asList would reject.
     */
    private List<File> listCachedVideoFiles() {
        try {
            File cacheStatusVideoDir = getStatusDir();

            if (cacheStatusVideoDir.exists()) {
                File[] files = cacheStatusVideoDir.listFiles((dir, name) -> {
                    if (!name.endsWith(".mp4")) {
                        return false;
                    }
                    return true;
                });
                List<File> fileList = new ArrayList<>();
                for (File file : files) {
                    fileList.add(file);
                }
                return fileList;
            }
        } catch (Exception ex) {
            TaggedLogger.error("StatusVideoService", ex, "getSourceFiles fail");
        }
        return Collections.emptyList();
    }

    /**
     * 获取应用外部存储中的.Statuses目录
     */
    private File getStatusDir() {
        // getExternalFilesDir can return null, for example when external storage is unavailable;
        // mkdirs recreates the directory when it is absent.
        File externalFileDir = ComponentRegistry.getApplication().getExternalFilesDir(".Statuses");

        // 创建目录
        if (externalFileDir != null && !externalFileDir.exists())
            externalFileDir.mkdirs();
        return externalFileDir;
    }

    /**
     * Sends the scan-file broadcast, then also scans through MediaScannerConnection on API 19 and
     * above, or sends a media-mounted broadcast below that; errors are only printed.
     */
    private void notifyMediaScanner(File file) {
        try {
            if (file != null && file.exists()) {
                ComponentRegistry.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                if (Build.VERSION.SDK_INT >= 19) {
                    MediaScannerConnection.scanFile(RuntimeContext.getContext(), new String[]{file.getAbsolutePath()}, null, null);
                } else {
                    ComponentRegistry.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The cover name is the video name with .mp4 replaced by .jpg, stored beside it in .Statuses;
     * for example abc.mp4 becomes abc.jpg. An existing cover is deleted and rewritten at JPEG
     * quality 100, and the method returns null if compression fails or anything throws.
     */
    private File saveCoverBitmap(File videoFile, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            // 创建封面jpg文件
            String fileName = videoFile.getName().replace(".mp4", ".jpg");
            File coverFile = new File(getStatusDir(), fileName);
            if (coverFile.exists()) {
                coverFile.delete();
            }
            output = new FileOutputStream(coverFile);
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            if (!compress) {
                TaggedLogger.error("StatusVideoService",
                        "saveBitmapToFile fail videoFile=%s coverFile=%s",
                        videoFile.getAbsolutePath(),
                        coverFile.getAbsoluteFile());
                return null;
            } else {
                return coverFile;
            }
        } catch (Exception ex) {
            TaggedLogger.error("StatusVideoService", ex, "saveBitmapToFile fail2 videoFile=%s", videoFile.getAbsoluteFile());
            return null;
        } finally {
            // The stream is closed in finally on every path, including the early null return.
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes a frame with getFrameAtTime() at its default position; the retriever is released in
     * finally, and an error returns null.
     */
    private Bitmap extractFrame(File videoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            return retriever.getFrameAtTime();
        } catch (Exception ex) {
            TaggedLogger.error("StatusVideoService", ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 提取视频文件的一帧作为封面并保存到文件中
     * @param videoFile 视频文件
     * @return 失败时返回null
     */
    private File generateCover(File videoFile) {
        // MediaMetadataRetriever is tried first, then a full-screen ThumbnailUtils thumbnail; the
        // bitmap is then saved by saveCoverBitmap.
        if (videoFile == null || !videoFile.exists()) {
            return null;
        }

        try {
            Bitmap bitmap = extractFrame(videoFile);
            if (bitmap == null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            }

            if (bitmap == null) {
                return null;
            }

            return saveCoverBitmap(videoFile, bitmap);
        } catch (Exception ex) {
            return null;
        }
    }
}

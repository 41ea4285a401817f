/*
 * Downloads a shared video into the app's temp cache and copies finished videos into a result
 * folder, then asks the media scanner to index them. A download reuses an existing non-empty file
 * whose name comes from a hash of the URL; otherwise it streams progress from DownloadMgr. Saving
 * copies the file under a time-based name and then notifies the scanner about both the file and
 * its folder.
 */
package com.ai.fly.video;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.log.TaggedLogger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;

@Component(VideoShareService.class)
public class VideoShareService {

    /**
     *   下载视频
     * @param videoUrl 原视频
     * @return 下载文件信息
     */
    public Observable<FileInfo> downloadVideo(String videoUrl) {
        // A null URL becomes empty, so it reaches the emptiness check inside the stream and fails
        // as an onError instead of throwing to the caller.
        return Observable.just(videoUrl == null ? "" : videoUrl).flatMap(VideoShareService::downloadVideoFile);
    }

    private static ObservableSource downloadVideoFile(String videoUrl) throws Exception {
        if (TextUtils.isEmpty(videoUrl)) {
            throw new Exception("downloadFile Original Video Error");
        }
        // 创建保存目录
        File cacheFile = AppCacheFileUtil.getCacheFileByName("temp");
        // A null cache directory skips creation, while a missing directory that cannot be created
        // stops the download with an error.
        if (cacheFile != null && !cacheFile.exists() && !cacheFile.mkdirs()) {
            TaggedLogger.error("VideoShareService", "下载视频的保存目录不存在 videoUrl=" + cacheFile.getAbsolutePath());
            throw new Exception("下载视频的保存目录不存在");
        }
        // 下载视频
        String resultVideoName = String.format("video_%s.mp4", HashUtil.hash(videoUrl));
        // Hashing the URL gives each source a stable file name, so the same URL maps to the same
        // file on every call.
        File destVideoFile = new File(cacheFile, resultVideoName);
        if (destVideoFile.exists() && destVideoFile.length() > 0) {
            // 已经存在同一份视频，不重复下载
            return Observable.just(new FileInfo(destVideoFile, 100, true, videoUrl));
        }
        return DownloadMgr.getIns().downloadWithProgress(videoUrl, destVideoFile.getAbsolutePath());
    }

    /**
     * 保存视频到系统相册
     */
    public Observable<Boolean> saveVideoToAlbum(String videoPath) {
        return Observable.just(videoPath).map(filePath -> {
            // 创建保存目录
            File cacheFile = AppCacheFileUtil.getCacheFileByName("result_video");
            // Returns false instead of erroring when the result directory is unavailable, so
            // subscribers must check the emitted value.
            if (!(cacheFile != null && (cacheFile.exists() || cacheFile.mkdirs()))) {
                TaggedLogger.error("VideoShareService", "视频的相册保存目录不存在 videoId=" + videoPath);
                return false;
            }
            // Names each copy by the current formatted time from BasicConfig.
            String videoFilePath = String.format("vfly_%s.mp4", BasicConfig.getCurrentTimeFormat());
            File destFile = new File(cacheFile, videoFilePath);
            // 拷贝到目录
            CommonFileUtils.copyFile(new File(filePath), destFile);
            // 通知系统刷新相册
            scanMediaFile(destFile);
            scanMediaFile(cacheFile);
            // True is returned even if scanning fails, because scanMediaFile swallows its own
            // errors.
            return true;
        });
    }

    /**
     * 不影响主流程的异常吞掉
     *
     * @param file 通知媒体扫描的文件
     */
    private void scanMediaFile(File file) {
        // Every failure here is caught and printed, so media indexing never fails the save.
        try {
            if (file == null || !file.exists()) return;
            ComponentRegistry.getApplication().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            // From KitKat on, the file is also scanned through MediaScannerConnection with no
            // callback; older releases get a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(RuntimeContext.getContext(),
                        new String[]{file.getAbsolutePath()},
                        null, null);
            } else {
                ComponentRegistry.getApplication()
                        .sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}

/*
 * Fetches material archives for game items and effect items. It checks whether usable unzipped
 * files already exist, downloads the zip if not, unzips it on an io thread and records a file
 * count used by later readiness checks. Each stage is reported to one listener as a ProcessEvent
 * with a numeric state, and callbacks arrive on the main thread. The game and effect pipelines
 * mirror each other step for step. The listener field is shared and replaced by every fetch call,
 * so events from an earlier fetch still in flight go to the most recent listener.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectDataUtils;
import com.bi.minivideo.main.camera.edit.sticker.effect.EffectItem2;
import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class FetchMaterialZipHelper {

    /**
     * 2 download started, 3 download progress, 4 files already present, 5 downloaded,
     * 7 unzipped, 8 failed (code 100 no network, 101 download failed, 102 unzip failed).
     */
    public @interface State {}

    /**
     * Set at the start of each fetch and read by every later callback. It may be null, in which
     * case events are dropped.
     */
    private OnDataProcessListener listener;

    public interface OnDataProcessListener {
        void onDataProcess(ProcessEvent event);
    }

    /**
     * progress carries the failure code with state 8 (100, 101 or 102) and is 0 in every other
     * event; download progress itself is read from the item's own field. Only game or effect is
     * set, depending on the constructor used.
     */
    public class ProcessEvent {
        public int state;
        public int progress;
        public GameItem game;
        public EffectItem2 effect;

        public ProcessEvent(@State int state, int progress, GameItem game) {
            this.state = state;
            this.progress = progress;
            this.game = game;
        }

        public ProcessEvent(@State int state, int progress, EffectItem2 effect) {
            this.state = state;
            this.progress = progress;
            this.effect = effect;
        }
    }

    /**
     * Order matters here. The readiness check runs before the network check, so material already
     * on disk is reported as state 4 even offline. Otherwise state 2 is sent before the download
     * starts, and its events arrive on the main thread; nothing here keeps the subscription.
     */
    public void fetchGameMaterial(GameItem gameItem, OnDataProcessListener listener) {

        this.listener = listener;

        if (isGameMaterialReady(gameItem)) {

            MLog.info("FetchMaterialZipHelper", "startDownload fileExist:" + gameItem);

            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(4, 0, gameItem));
            }
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable()) {

            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(8, 100, gameItem));
            }
            return;
        }

        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(2, 0, gameItem));
        }

        MLog.info("FetchMaterialZipHelper", "startDownload downloadGameData");

        DownloadMgr.getIns().downloadWithProgress(gameItem.getGameBean().url,
                GameDataUtils.getZipPath(gameItem.getGameBean().md5))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FileInfo>() {
            @Override
            public void accept(FileInfo fileInfo) throws Exception {

                onGameDownloadProgress(gameItem, fileInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                onGameDownloadError(gameItem, throwable);
            }
        });
    }

    private void onGameDownloadProgress(GameItem gameItem, FileInfo fileInfo) throws Exception {

        // zipPath is set before state 5 is sent, so the listener and the unzip step both see the
        // downloaded file.
        if (fileInfo.mIsDone) {

            gameItem.zipPath = fileInfo.mFile.getAbsolutePath();

            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(5, 0, gameItem));
            }

            unzipGameMaterial(gameItem);

        } else {

            // Reports only when progress has moved by more than 2 since the last report: from 10,
            // a value of 12 is skipped, while 13 is sent and stored. The stored value lives on the
            // item, so a repeated fetch compares against the previous run's last value.
            if (fileInfo.mProgress - gameItem.progeress > 2) {

                gameItem.progeress = fileInfo.mProgress;

                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(3, 0, gameItem));
                }
            }
        }
    }

    private void onGameDownloadError(GameItem gameItem, Throwable throwable) throws Exception {
        MLog.error("FetchMaterialZipHelper", "startDownload onError:", throwable, new Object[0]);

        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(8, 101, gameItem));
        }
    }

    private void unzipGameMaterial(GameItem gameItem) {

        // Unzipping runs on an io thread. On the main thread, success sets unzipPath and sends
        // state 7, and any failure goes to onGameUnzipError.
        Flowable.just(gameItem).subscribeOn(Schedulers.io()).map(new Function<GameItem, String>() {
            @Override
            public String apply(GameItem gameItem) throws Exception {

                return unzipGameFile(gameItem);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String unzipPath) throws Exception {

                onUnzipped(unzipPath);
            }

            private void onUnzipped(String unzipPath) throws Exception {
                MLog.info("FetchMaterialZipHelper", "startUnzip path:" + unzipPath);
                gameItem.unzipPath = unzipPath;
                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(7, 0, gameItem));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                onGameUnzipError(gameItem, throwable);
            }
        });
    }

    /**
     * Runs on the main thread, and the directory removal happens there, before the listener hears
     * state 8 with code 102.
     */
    private void onGameUnzipError(GameItem gameItem, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + throwable.getMessage());
        String unzipPath = GameDataUtils.getUnzipDir(gameItem.getGameBean().md5);
        BitmapSaveUtil.deleteFile(unzipPath, true); // delete already unzipped files

        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(8, 102, gameItem));
        }
    }

    /**
     * Runs synchronously on the calling thread. n starts as the number of entries unzipped and
     * gains one when the check file does not exist yet. A 5-file archive unzipped for the first
     * time stores 6; unzipped again with the check file present, it stores 5. isGameMaterialReady
     * later compares the stored value with countFiles of the unzip directory.
     */
    public static String unzipGameFile(GameItem gameItem) {
        String unzipPath = GameDataUtils.getUnzipDir(gameItem.getGameBean().md5);
        int n = BitmapSaveUtil.unzip(gameItem.zipPath, unzipPath);
        MLog.info("FetchMaterialZipHelper", "unzipFile path:" + unzipPath + " unzipFileCount:" + n);
        File checkFile = new File(GameDataUtils.getCheckFilePath(gameItem.getGameBean().md5));
        if (!checkFile.exists()) {
            n++;
        } else {
            MLog.info("FetchMaterialZipHelper", "Check File Exists! No Need increment");
        }
        GameDataUtils.writeCheckFileCount(gameItem.getGameBean().md5, n);
        return unzipPath;
    }

    /**
     * If the first attempt throws, the error is only printed and the unzip runs once more, as it
     * also does when the first call returns nothing. An IOException on that second attempt is
     * wrapped in RuntimeException, which on the unzip chain becomes state 8 with code 102. The
     * count and check file follow the same rule as unzipGameFile.
     */
    public static String unzipEffectFile(EffectItem2 effectItem2) {
        String unzipPath = EffectDataUtils.getUnzipDirectory(effectItem2.getEffect().md5);
        File[] unzipFiles = null;
        try {
            unzipFiles = FileUtil.unzip(effectItem2.zipPath, unzipPath, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (unzipFiles == null) { //只尝试一次
            try {
                unzipFiles = FileUtil.unzip(effectItem2.zipPath, unzipPath, "");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        int n = unzipFiles.length;
        MLog.info("FetchMaterialZipHelper", "unzipFile path:" + unzipPath + " unzipFileCount:" + n);
        File checkFile = new File(EffectDataUtils.getCheckFilePath(effectItem2.getEffect().md5));
        if (!checkFile.exists()) {
            n++;
        } else {
            MLog.info("FetchMaterialZipHelper", "Check File Exists! No Need increment");
        }
        EffectDataUtils.writeCheckFile(effectItem2.getEffect().md5, n);
        return unzipPath;
    }

    /**
     * The same directory unzipEffectFile writes into, derived from the effect md5.
     */
    public static String getEffectUnzipPath(EffectItem2 effectItem2) {
        return EffectDataUtils.getUnzipDirectory(effectItem2.getEffect().md5);
    }

    /**
     * Ready only when the zip exists, the game files for this md5 exist and the stored check count
     * equals the number of files now in the unzip directory. Any mismatch sends the item through
     * download and unzip again.
     */
    private boolean isGameMaterialReady(GameItem gameItem) {
        return FileUtil.isFileExist(gameItem.zipPath) && GameDataUtils.isGameFileExist(gameItem.getGameBean().md5)
                && (GameDataUtils.readCheckFileCount(gameItem.getGameBean().md5) ==
                GameDataUtils.countFiles(GameDataUtils.getUnzipDir(gameItem.getGameBean().md5)));
    }

    /**
     * Effect counterpart of isGameMaterialReady, with the same three conditions.
     */
    private boolean isEffectMaterialReady(EffectItem2 effectItem) {
        return FileUtil.isFileExist(effectItem.zipPath) && EffectDataUtils.isUnzipped(effectItem.getEffect().md5)
                && (EffectDataUtils.getCheckFileCount(effectItem.getEffect().md5) ==
                EffectDataUtils.getFileCount(EffectDataUtils.getUnzipDirectory(effectItem.getEffect().md5)));
    }

    private void unzipEffectMaterial(EffectItem2 effectItem2) {
        Flowable.just(effectItem2).subscribeOn(Schedulers.io()).map(new Function<EffectItem2, String>() {
            @Override
            public String apply(EffectItem2 effectItem2) throws Exception {
                return unzipEffectFile(effectItem2);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            private void onUnzipped(String unzipPath) throws Exception {
                MLog.info("FetchMaterialZipHelper", "startUnzip path:" + unzipPath);
                effectItem2.unzipPath = unzipPath;
                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(7, 0, effectItem2));
                }
            }

            @Override
            public void accept(String unzipPath) throws Exception {
                // 在这里收到解压信息
                onUnzipped(unzipPath);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onEffectUnzipError(effectItem2, throwable);
            }
        });
    }

    private void onEffectUnzipError(EffectItem2 effectItem2, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error("FetchMaterialZipHelper", "startUnzip onError:" + throwable.getMessage());
        String unzipPath = EffectDataUtils.getUnzipDirectory(effectItem2.getEffect().md5);
        BitmapSaveUtil.deleteFile(unzipPath, true); // delete already unzipped files

        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(8, 102, effectItem2));
        }
    }

    /**
     * 开始下载
     * @param effectItem2 the effect to download
     */
    public void fetchEffectMaterial(EffectItem2 effectItem2, OnDataProcessListener listener) {
        // Same sequence as fetchGameMaterial, except that the network test uses isNetworkConnected
        // with the application context.
        this.listener = listener;

        if (isEffectMaterialReady(effectItem2)) {

            MLog.info("FetchMaterialZipHelper", "startDownload fileExist:" + effectItem2);
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(4, 0, effectItem2));
            }
            return;
        }

        if (!NetworkUtils2.isNetworkConnected(BasicConfig.getInstance().getAppContext())) {

            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(8, 100, effectItem2));
            }
            return;
        }


        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(2, 0, effectItem2));
        }

        MLog.info("FetchMaterialZipHelper", "startDownload downloadEffectData");

        DownloadMgr.getIns().downloadWithProgress(effectItem2.getEffect().url,
                EffectDataUtils.getZipPath(effectItem2.getEffect().md5))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FileInfo>() {
            @Override
            public void accept(FileInfo fileInfo) throws Exception {
                onEffectDownloadProgress(effectItem2, fileInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                onEffectDownloadError(effectItem2, throwable);
            }
        });
    }

    /**
     * Same completion handling and more-than-2 progress throttle as onGameDownloadProgress, using
     * the effect's progress field.
     */
    private void onEffectDownloadProgress(EffectItem2 effectItem2, FileInfo fileInfo) throws Exception {
        if (fileInfo.mIsDone) {
            effectItem2.zipPath = fileInfo.mFile.getAbsolutePath();
            if (listener != null) {
                listener.onDataProcess(new ProcessEvent(5, 0, effectItem2));
            }
            unzipEffectMaterial(effectItem2);
        } else {
            if (fileInfo.mProgress - effectItem2.progress > 2) {
                effectItem2.progress = fileInfo.mProgress;
                if (listener != null) {
                    listener.onDataProcess(new ProcessEvent(3, 0, effectItem2));
                }
            }
        }
    }

    /**
     * A download failure is reported as state 8 with code 101; nothing is deleted here.
     */
    private void onEffectDownloadError(EffectItem2 gameItem, Throwable throwable) throws Exception {
        MLog.error("FetchMaterialZipHelper", "startDownload onError:", throwable, new Object[0]);
        if (listener != null) {
            listener.onDataProcess(new ProcessEvent(8, 101, gameItem));
        }
    }
}

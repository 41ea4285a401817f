/*
 * Caches and reloads the effect list JSON and warms local effect resources. cacheStickerData
 * serializes a list on the RxJava io scheduler into the file EffectDataUtils names for a key, and
 * readStickerData parses such a file back. prefetchImages queues one preview image per entry of
 * the first category. preloadEffect checks for a downloaded zip, verifies its digest when the
 * unzipped copy fails the count check in isEffectCached, unzips it, then marks the item as
 * downloaded.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.basesdk.util.FileCopier;
import com.bi.minivideo.main.camera.record.game.preload.FetchMaterialZipHelper;
import com.bi.utils.JsonUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.zalsaza.toolbox.common.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 滤镜列表数据预加载
 */
public class FilterListDataPreLoadHelper {

    /**
     * Returns null when the file cannot be opened or read; lines are joined without their breaks,
     * which leaves JSON content intact.
     */
    static EffectData readStickerData(String path) {
        File file = new File(path);
        EffectData data = null;

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Decoded as UTF-8 to match the bytes cacheStickerData writes.
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String jsonStr = sb.toString();
            data = JsonUtil.fromJson(jsonStr, EffectData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            BitmapSaveUtil.closeQuietly(br);
        }
        return data;
    }

    /**
     * Returns immediately; the file work runs on an io thread, and the mapped result is the
     * written path, or an empty string when the parent directory is missing.
     */
    public static void cacheStickerData(EffectData data, String cacheKey) {
        Flowable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Function<EffectData, String>() {
                    @Override
                    public String apply(EffectData effectData) throws Exception {
                        String path = EffectDataUtils.getEffectListPath(cacheKey);
                        File file = new File(path);
                        if (file.exists()) {
                            // The old file is deleted, and the FileOutputStream below creates it
                            // anew.
                            CommonFileUtils.deleteFile(file);
                        } else {
                            // getEffectListPath already tried to create the cache directory, so a
                            // missing parent here means it could not be created and nothing is
                            // written.
                            File dir = file.getParentFile();
                            if (dir.exists()) {
                                file.createNewFile();
                            } else {
                                MLog.info("FilterListDataPreLoadHelp", "cache file parent dir not exists, no premission!");
                                return "";
                            }
                        }

                        DataOutputStream dos = null;

                        try {
                            dos = new DataOutputStream(new FileOutputStream(file));
                            String jsonStr = JsonUtil.toJson(effectData);
                            MLog.debug("FilterListDataPreLoadHelp", "cacheData jsonStr:" + jsonStr);
                            // Encoded as UTF-8 so readStickerData, which decodes UTF-8, reads back
                            // the same text.
                            dos.write(jsonStr.getBytes("utf-8"));
                            dos.flush();
                            dos.close();
                        } catch (FileNotFoundException e) {
                            // Write failures are only logged; the path is still returned as if
                            // cached.
                            MLog.error("FilterListDataPreLoadHelp", "cacheData = " + e);
                        } catch (Throwable throwable) {
                            MLog.error("FilterListDataPreLoadHelp", "cacheData = " + throwable);
                        } finally {
                            BitmapSaveUtil.closeQuietly(dos);
                        }

                        return path;
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        // onDataCached and onLoadError have empty bodies, so the result and any
                        // error end here.
                        onDataCached(path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        onLoadError(t);
                    }
                });
    }

    /**
     * Only the first category's icons are used; each non-null entry preloads at most one image,
     * recommendPic if set, otherwise thumb, and entries with neither are skipped.
     */
    static void prefetchImages(EffectData effectData) {
        if (effectData == null) return;
        if (FP.empty(effectData.data)) return;
        List<EffectBean> list = effectData.data.get(0).icons;
        if (FP.empty(list)) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            EffectBean effectBean = list.get(i);
            if (effectBean != null) {
                if (!FP.empty(effectBean.recommendPic)) {
                    ImageLoader2.preloadUrl(effectBean.recommendPic);
                } else if (!FP.empty(effectBean.thumb)) {
                    ImageLoader2.preloadUrl(effectBean.thumb);
                }
            }
        }
    }


    private static void onLoadError(Throwable t) throws Exception {

    }

    private static void onDataCached(String path) throws Exception {

    }

    /**
     * Does nothing unless the zip for the entry's md5 already exists, so it never downloads.
     */
    public static void preloadEffect(EffectItem2 effectItem, EffectBean mEffect) {
        String zipPath = EffectDataUtils.getZipPath(mEffect.md5);
        if (!FileCopier.exists(zipPath)) {
            return;
        }

        // When the unzipped copy passes the count check, the digest step and unzip are skipped and
        // the item is marked straight away.
        if (!isEffectCached(effectItem, mEffect)) {

            // zip 确认下载完成并校验
            String md5 = MD5Utils.fileMd5(new File(zipPath));
            // A zip whose computed digest differs from the declared md5 is treated as incomplete
            // or corrupt, and the item's state is left unchanged.
            if (md5.equals(mEffect.md5)) {
                FetchMaterialZipHelper.unzipEffectFile(effectItem);
            } else {
                MLog.info("FilterListDataPreLoadHelp", "Filter %s had downloaded ", mEffect.md5);
                return;
            }
        }


        MLog.info("FilterListDataPreLoadHelp", "Filter %s had downloaded ", mEffect.md5);
        // Reached only when the copy was already cached or the digest matched and unzipping was
        // started.
        effectItem.zipPath = zipPath;
        effectItem.downloadState = 2;
    }

    /**
     * 判断本地是否已经缓存了
     */
    private static boolean isEffectCached(EffectItem2 effectItem, EffectBean mEffect) {
        if (!EffectDataUtils.isUnzipped(mEffect.md5)) {
            MLog.info("FilterListDataPreLoadHelp", "isUnzipDir not Exists:" + mEffect.md5);
            return false;
        }


        // fileCount
        int fileCount = EffectDataUtils.getCheckFileCount(effectItem.getEffect().md5);
        // Zero or -1 means check.json is absent or unreadable, so the copy is not trusted.
        if (fileCount <= 0) {
            MLog.info("FilterListDataPreLoadHelp", "getCheckFileCount md5:" + mEffect.md5 + " fileCount:" + fileCount);
            return false;
        }

        // real File Count
        int realCount = EffectDataUtils.getFileCount(EffectDataUtils.getUnzipDirectory(effectItem.getEffect().md5));
        if (realCount <= 0) {
            MLog.info("FilterListDataPreLoadHelp", "getFileCount md5:" + mEffect.md5 + " realCount:" + realCount);
            return false;
        }

        // Example: check.json records 5 and the directory walk finds 5 files, so this passes;
        // finding 4 means files are missing and the entry is not cached.
        if (fileCount != realCount) {
            MLog.info("FilterListDataPreLoadHelp", "Filter %s fileCount != realCount fileCount: %s realCount: %s", mEffect.md5, fileCount, realCount);
            return false;
        }

        return true;
    }

}

/*
 * Keeps the current watermark package in step with the PHP server and remembers its metadata
 * across restarts. The constructor restores the last saved WaterResult from preferences.
 * checkWaterUpdate fetches the latest result and, when needed, downloads the zip as <md5>.zip into
 * the .waterUpdate cache directory. It then stores the metadata in memory and in preferences, and
 * deletes every other file in that directory. getCurWaterResult returns whatever was last restored
 * or saved.
 */
package com.ai.fly.biz.material;

import android.text.TextUtils;

import com.ai.fly.R;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.material.edit.WaterService;
import com.ai.fly.utils.GsonUtil;
import com.dralavo.arch.Component;
import com.dralavo.commonutil.util.PreferenceUtils;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.log.TaggedLogger;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.RequestResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import retrofit2.http.GET;

@Component(value = WaterService.class)
public class WaterServiceImpl extends AppRepository implements WaterService {

    private interface IWaterService {
        @GET("/index.php?r=vfly/getWaterFile")
        Observable<RestResponse<WaterResult>> getWaterFile();
    }

    private IWaterService waterService;
    /**
     * Shared between the constructor, the download decision on an io thread and the save on the
     * main thread; volatile makes each write visible to the other threads.
     */
    private volatile WaterResult currentResult;

    public WaterServiceImpl() {
        waterService = getRetrofit(ServerApiType.PHP).create(IWaterService.class);
        // A missing or empty preference leaves currentResult null, which makes the next update
        // take the first-download branch.
        String json = PreferenceUtils.getString(R.string.pre_key_cur_water_result, "");
        if (!TextUtils.isEmpty(json)) {
            currentResult = GsonUtil.fromJson(json, WaterResult.class);
        }
    }

    @Override
    public void checkWaterUpdate() {
        // The request and download run on Schedulers.io(). The result is stored on the main thread,
        // then old files are pruned back on Schedulers.io(). Errors are only logged.
        waterService.getWaterFile()
                .flatMap(this::handleWaterResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::saveWaterResult)
                .observeOn(Schedulers.io())
                .doOnNext(WaterServiceImpl::deleteOldWaterFiles)
                .subscribe(WaterServiceImpl::ignoreResult, WaterServiceImpl::logError);
    }

    private ObservableSource<WaterResult> handleWaterResponse(RestResponse<WaterResult> response) throws Exception {
        return downloadWater(response);// 获取水印文件
    }

    /**
     * Runs only for results that downloadWater emitted, storing them first in memory and then as
     * JSON in preferences. It returns the md5 so the cleanup step knows which file to keep.
     */
    private String saveWaterResult(WaterResult waterResult) throws Exception {
        currentResult = waterResult; //水印信息回调回更新
        PreferenceUtils.putString(R.string.pre_key_cur_water_result, GsonUtil.toJson(waterResult)); //水印相关cache
        return waterResult.md5;
    }

    private static void deleteOldWaterFiles(String currentMd5) throws Exception {
        // An empty md5 skips cleanup entirely. Otherwise only <md5>.zip survives: with md5 "abc",
        // abc.zip is kept and every other file in .waterUpdate is deleted. A null listing leaves
        // all files in place.
        if (!TextUtils.isEmpty(currentMd5)) {
            File cache = AppCacheFileUtil.getCacheFileByName(".waterUpdate");
            File curExist = new File(cache, currentMd5 + ".zip");
            File[] files = cache.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (!item.getName().equals(curExist.getName())) {
                        item.delete();
                    }
                }
            }
        }
    }

    /**
     * Success needs no action, because saving and cleanup already ran upstream.
     */
    private static void ignoreResult(String s) throws Exception {
    }

    private static void logError(Throwable throwable) throws Exception {
        TaggedLogger.error("WaterServiceImpl", throwable);
    }

    @Override
    public synchronized WaterResult getCurWaterResult() {
        return currentResult;
    }

    private ObservableSource<WaterResult> downloadWater(RestResponse<WaterResult> restResponse) {
        // A negative code or missing data ends the chain with no items, so nothing is saved and no
        // file is deleted.
        if (restResponse.code < 0 || restResponse.data == null) {
            TaggedLogger.error("WaterServiceImpl", "获取php服务端数据为空");
            return Observable.empty();
        } else {
            WaterResult waterResult = restResponse.data;
            File cache = AppCacheFileUtil.getCacheFileByName(".waterUpdate");
            // With no saved result yet, the zip is always downloaded.
            if (currentResult == null) {
                File realFile = new File(cache, waterResult.md5 + ".zip");
                return DownloaderFacade.getResult(waterResult.url, realFile.getAbsolutePath())
                        .map(requestResult -> onFirstDownload(waterResult, requestResult));
                // 第一次进来直接下载
            } else {
                File curExist = new File(cache, currentResult.md5 + ".zip");
                // A different md5 downloads the new zip. The same md5 with the file present
                // re-hashes that file and downloads again only on a mismatch. The same md5 with
                // the file absent falls to the else branch and downloads again.
                if (!currentResult.md5.equals(waterResult.md5) || curExist.exists()) {
                    File newFile;
                    if (!currentResult.md5.equals(waterResult.md5)) {
                        newFile = new File(cache, waterResult.md5 + ".zip");
                        String downloadUrl = waterResult.url;
                        return DownloaderFacade.getResult(downloadUrl, newFile.getAbsolutePath())
                                .map(requestResult -> onMd5Changed(waterResult, requestResult));
                    } else if (currentResult.md5.equals(waterResult.md5) && curExist.exists() && !HashUtil.md5(new File(cache, currentResult.md5 + ".zip")).equals(currentResult.md5)) {
                        //md5和当前的一致，文件存在但是文件的md5不对
                        newFile = new File(cache, waterResult.md5 + ".zip");
                        return DownloaderFacade.getResult(waterResult.url, newFile.getAbsolutePath())
                                .map(requestResult -> onFileCorrupted(waterResult, requestResult));
                    }
                } else {//md5和当前的一致，但是文件不存在
                    File newFile = new File(cache, waterResult.md5 + ".zip");
                    return DownloaderFacade.getResult(waterResult.url, newFile.getAbsolutePath())
                            .map(requestResult -> onFileMissing(waterResult, requestResult));
                }
            }
            // Reached only when the md5 is unchanged and the existing zip hashes to it, so the
            // result passes on without a download.
            return Observable.just(waterResult);
        }
    }

    /**
     * Each of these download mappers ignores the RequestResult and re-emits the server's
     * WaterResult, so the saved metadata is the same whichever download branch ran.
     */
    private static WaterResult onMd5Changed(WaterResult waterResult, RequestResult requestResult) throws Exception {
        return waterResult;
    }

    private static WaterResult onFileCorrupted(WaterResult waterResult, RequestResult requestResult) throws Exception {
        return waterResult;
    }

    private static WaterResult onFirstDownload(WaterResult waterResult, RequestResult requestResult) throws Exception {
        return waterResult;
    }

    private static WaterResult onFileMissing(WaterResult waterResult, RequestResult requestResult) throws Exception {
        return waterResult;
    }
}

/*
 * Wraps DownloadMgr downloads in RxJava observables and can check the finished file's MD5. The
 * verifying methods flatMap each download result into an observable that either emits it and
 * completes, or signals an error when the hash differs. An empty fileMd5 skips the hash. The
 * unverified variants either return DownloadMgr's stream directly or pass an empty MD5.
 */
package com.bi.basesdk.http;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.StringUtils2;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 可校验 MD5 的下载类
 */
public class HttpDownloader {
    private static LazyValue<HttpDownloader> instance = new LazyValue<HttpDownloader>() {
        @Override
        protected HttpDownloader createValue() {
            return new HttpDownloader();
        }
    };

    public static HttpDownloader getInstance() {
        return instance.getValue();
    }

    /**
     * 下载文件.支持 MD5 FileMd5. If the filemd5 is empty, filemd5 will be ignored
     *
     * @param url
     * @return 下载错误，或者 md5 不正确会触发onError
     */
    public Observable<File> downloadVerified(String url, String fileName, String fileMd5) {
        // subscribeOn moves the download subscription to the io scheduler. The MD5 check runs
        // inside flatMap, on whichever thread delivers the downloaded file.
        return DownloadMgr.getIns().download(url, fileName)
                .subscribeOn(Schedulers.io())
                .flatMap(file -> verifyFile(fileMd5, file));
    }

    private static ObservableSource verifyFile(String fileMd5, File file) throws Exception {
        return Observable.create(emitter -> emitVerifiedFile(file, fileMd5, emitter));
    }

    private static void emitVerifiedFile(File file, String fileMd5, ObservableEmitter emitter) throws Exception {
        MLog.debug("HttpUtils", "download finish " + file.toString());
        // The comparison is exact and case-sensitive, so fileMd5 must match the form
        // MD5Utils.fileMd5 returns. A mismatch ends the stream with a RuntimeException instead of
        // emitting the file.
        if (!StringUtils2.isEmpty(fileMd5) && !fileMd5.equals(MD5Utils.fileMd5(file))){
            MLog.error("HttpUtils", "verify MD5 failure");
            emitter.onError(new RuntimeException("verify MD5 failure"));
        } else {
            emitter.onNext(file);
            emitter.onComplete();
        }
    }

    /**
     * 下载文件
     *
     * @param url
     * @return 下载错误会触发onError
     */
    public Observable<File> download2(String url, String filePath) {
        // Returns DownloadMgr's observable unchanged: no MD5 check and no scheduler change.
        return DownloadMgr.getIns().download(url, filePath);
    }

    /*
     * 设定下载文件的存储路径
     * 带进度条的下载，没有 md5 校验
     * @param downloadUrl
     * @return 下载错误会触发onError
     */
    public Observable<FileInfo> downloadWithProgress2(String downloadUrl, String fileName) {
        // An empty MD5 makes emitVerifiedInfo skip the hash and emit every FileInfo as it is.
        return downloadWithProgressVerified(downloadUrl, fileName, "");
    }

    /**
     * 设定下载文件的存储路径
     * 1.带进度条的下载
     * 2.支持 fileMd5 校验. If the MD5 is empty, it will be ignored
     *
     * @param downloadUrl
     * @return 下载错误，或者 md5 不正确会触发onError
     */
    public Observable<FileInfo> downloadWithProgressVerified(String downloadUrl, String fileName, String fileMd5) {
        // Unlike downloadVerified, there is no subscribeOn here. Each FileInfo emitted upstream
        // goes through verifyInfo, so with a non-empty fileMd5 every emission hashes
        // fileInfo.mFile.
        return DownloadMgr.getIns().downloadWithProgress(downloadUrl, fileName)
                .flatMap(fileInfo -> verifyInfo(fileMd5, fileInfo));
    }

    private static ObservableSource verifyInfo(String fileMd5, FileInfo fileInfo) throws Exception {
        return Observable.create(emitter -> emitVerifiedInfo(fileInfo, fileMd5, emitter));
    }

    private static void emitVerifiedInfo(FileInfo fileInfo, String fileMd5, ObservableEmitter emitter) throws Exception {
        MLog.debug("HttpUtils", "download finish " + fileInfo.toString());
        if (!StringUtils2.isEmpty(fileMd5) && !fileMd5.equals(MD5Utils.fileMd5(fileInfo.mFile))){
            MLog.error("HttpUtils", "verify MD5 failure");
            emitter.onError(new RuntimeException("verify MD5 failure"));
        } else {
            emitter.onNext(fileInfo);
            emitter.onComplete();
        }
    }
}

/*
 * Uploads an exported video and its cover, then registers the video with the business server,
 * driving every step through onStatus codes. run checks network, duration and that both files
 * exist, reports status 33, then reuses preloaded upload parameters or fetches new ones before
 * handing both files to UploadService. Status 36 from the upload leads to a video-info request
 * whose reply becomes status 37; a valid resId there is persisted and reported as 40, which ends
 * in onSuccess. Any failure, or 120 seconds after the upload starts with no progress, reports
 * status 35, which cancels the timer and calls onFail.
 */
package com.bi.minivideo.expose.state;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.bi.basesdk.util.NetworkUtils2;
import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.upload.UploadService;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.bi.minivideo.upload.oss.VideoUploadClient;
import com.zalsaza.toolbox.sys.d;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoUploadTask extends ExposeTask {

    private static final String TAG = "b";

    /**
     * Preloaded upload parameters; run uses them only when the token and both the file name and
     * URL lists are present, otherwise fresh ones are fetched.
     */
    private OssUploadParams uploadParams;

    /**
     * Holds the parameter and video-info request subscriptions; disposed in onSuccess.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Value 2 selects the per-user parameter request in fetchUploadParams; any other value uses
     * the general one.
     */
    private int publishType;

    private LocalVideoAccessor exposeStore;
    /**
     * Carries the local cover and video paths plus the names, tokens and URLs written during the
     * flow; exposeStore persists the inherited video after these are filled.
     */
    private ExposePrivate exposeData;
    /**
     * Single-shot upload timer, cancelled by the first progress report or by a failure.
     */
    private Disposable timeoutDisposable;

    @Override
    public void run() {
        // Cancellation is checked before and after validation, so a task cancelled meanwhile
        // returns without reporting a status.
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            MLog.error(TAG, "network invailiable!");
            onStatus(35, new Bundle());
            return;
        }
        // Durations under 1.9 are rejected with status 35 before any network request.
        if (exposeData.duration < 1.9f) {
            MLog.error(TAG, "expose.upDuration < 2 Dur:" + exposeData.upDuration);
            onStatus(35, new Bundle());
            return;
        }

        String cover = exposeData.cover;
        if (FP.empty(cover) || !new File(cover).exists()) {
            MLog.error(TAG, "cover is empty! Cover: " + cover);
            onStatus(35, new Bundle());
            return;
        }

        String src = exposeData.dst;
        if (FP.empty(src) || !new File(src).exists()) {
            MLog.error(TAG, "src is empty! SRC: " + src);
            onStatus(35, new Bundle());
            return;
        }
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }

        // Status 33 stamps the modify time and calls onStart through onStatus before any upload
        // work.
        onStatus(33, new Bundle());

        // Any null or empty part forces a fresh fetch; a complete preloaded set skips the request.
        boolean needReQuery = uploadParams == null
                || FP.empty(uploadParams.securityToken)
                || CollectionsHelper.isNullOrEmpty(uploadParams.fileNameList)
                || CollectionsHelper.isNullOrEmpty(uploadParams.urlList);
        if (needReQuery) {
            MLog.info(TAG, "mPreLoadParams is Unusable , need queryUploadParams ");
            fetchUploadParams();
        } else {
            startUpload(uploadParams);
        }
    }

    private void startUpload(OssUploadParams params) {
        // Index 0 of the file names belongs to the cover and index 1 to the video; filePathList is
        // built in the same order so each path pairs with its name. Both files share one security
        // token.
        exposeData.upCoverFileName = params.fileNameList.get(0);
        exposeData.upCoverToken = params.securityToken;
        exposeData.upSrcFileName = params.fileNameList.get(1);
        exposeData.upSrcToken = params.securityToken;

        params.filePathList = new ArrayList<>(2);
        params.filePathList.add(exposeData.cover);
        params.filePathList.add(exposeData.dst);

        // DO Start Upload
        UploadService.start(BasicConfig.getInstance().getAppContext(), bridge, params);
        startTimeout();
    }

    @CallSuper
    @Override
    public void onStatus(int status, Bundle extras) {
        // The superclass sees every status, even after cancellation; only the handling below is
        // skipped when cancelled.
        super.onStatus(status, extras);

        if (isCancelled()) return;

        // Statuses 33, 35 and 40 update the modify time on both the video and its expose record;
        // 36 and 37 move on to the next step. Status 39, from a reply without data, reaches only
        // the superclass.
        if (status == 33) {
            MLog.info(TAG, "onStatus STATUS_START id:" + video.id);
            video.modify = exposeData.modify = System.currentTimeMillis();
            onStart();

        } else if (status == 35) {
            MLog.info(TAG, "onStatus STATUS_ERROR id:" + video.id);
            video.modify = exposeData.modify = System.currentTimeMillis();
            handleFailure();

        } else if (status == 36) {
            MLog.info(TAG, "onStatus STATUS_UPLOAD_FINISH id:" + video.id);
            // 给业务服务器上传视频的相关信息
            handleUploadFinished(extras);

        } else if (status == 37) {
            MLog.info(TAG, "onStatus STATUS_VIDEOINFO_UPLOAD id:" + video.id);
            handleVideoInfoResult(extras);

        } else if (status == 40) {
            MLog.info(TAG, "onStatus STATUS_PUBLISH_FINISH id:" + video.id);
            video.modify = exposeData.modify = System.currentTimeMillis();
            onSuccess(extras);
        }
    }

    private void handleFailure() {
        cancelTimeout();
        onFail();
    }

    public void handleVideoInfoResult(Bundle extras) {
        // 视频信息上传给业务服务器之后的回调
        if (extras == null) {
            MLog.error(TAG, "onVideoInfoUpload extras = null!");
            onStatus(35, new Bundle());
            return;
        }
        // -100 marks a missing code key, kept apart from 0 for success and from server error
        // codes.
        int code = extras.getInt("code", -100);
        String msg = extras.getString("message", "");

        if (code == -100) {
            MLog.error(TAG, "onVideoInfoUpload no return code, error:" + msg);
            onStatus(35, new Bundle());
        } else if (code != 0) {
            MLog.error(TAG, "onVideoInfoUpload error code:" + code + " msg:" + msg);
            onStatus(35, new Bundle());
        } else {
            // A success code still fails with 35 when resId is absent or 0.
            long resTempId = extras.getLong("resId", 0);
            if (resTempId == 0) {
                MLog.error(TAG, "onVideoInfoUpload resId error code:" + code + " msg:" + msg + " resId:" + resTempId);
                onStatus(35, new Bundle());
            } else {
                // resId is stored on both the video and its expose target and persisted before
                // status 40 is reported.
                video.resId = resTempId;
                video.expose.getTarget().resId = resTempId;
                exposeStore.persistLocalVideo(video);
                onStatus(40, extras);
            }
        }
    }

    private void handleUploadFinished(Bundle bundle) {
        if (bundle == null) {
            onStatus(35, new Bundle());
            return;
        }
        // OSS上传成功后给业务服务器上传视频信息
        uploadVideoInfo(bundle);
    }

    @CallSuper
    @Override
    public void onSuccess(Bundle extras) {
        super.onSuccess(extras);
        MLog.info(TAG, "onSuccess:" + extras);
        // Ends any outstanding request subscriptions held by this task once publishing has
        // finished.
        disposables.dispose();
    }

    private void uploadVideoInfo(Bundle extras) {
        // 给业务服务器上传视频的相关信息
        String coverUrl = extras.getString("key_cover_url");
        String videoUrl = extras.getString("key_video_url");
        long bs2StartUpdateTime = extras.getLong("key_bs2_upload");
        MLog.info(TAG, "uploadVideoInfo mPublishType = %s, start videoUrl :%s", publishType, videoUrl);

        // The URLs and upload time are persisted before the publish request, so they are kept even
        // if that request fails.
        exposeData.bs2UploadTime = bs2StartUpdateTime;
        exposeData.upSnapshotUrl = coverUrl;
        // A missing video URL is stored as an empty string, while a missing cover URL stays null.
        exposeData.upResUrl = videoUrl == null ? "" : videoUrl;
        exposeStore.persistLocalVideo(video);

        // Called with socialNeed 1 and source 2.
        PublishVideoParams publishVideoParams = buildPublishParams(1, 2);
        Observable<VideoInfoUploadRespBean.DataBean> observer = VideoUploadClient.getInstance().uploadVideoInfoForUser2(publishVideoParams);
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the onStatus calls that follow run there.
        disposables.add(observer.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(dataBean -> onVideoInfoResponse(dataBean),
                        e -> onVideoInfoError(e))
        );
    }

    private void onVideoInfoResponse(VideoInfoUploadRespBean.DataBean dataBean) throws Exception {
        // A reply without data becomes status 39 with the server's code and message; one with data
        // becomes status 37 carrying resId, code, message and uploaded status for
        // handleVideoInfoResult.
        if (dataBean.data == null) {
            Bundle msg = new Bundle();
            msg.putString("message", dataBean.message);
            msg.putInt("code", dataBean.code);
            onStatus(39, msg);
            MLog.error(TAG, "uploadVideoInfo onError! Code: %s Msg: %s ", dataBean.code, dataBean.message);

        } else {
            VideoInfoUploadRespBean.DataBean.ResultBean resultBean = dataBean.data;
            MLog.info(TAG, "uploadVideoInfo onSuc:" + resultBean);
            Bundle extras = new Bundle();
            extras.putLong("resId", resultBean.resid);
            extras.putString("message", dataBean.message);
            extras.putInt("code", dataBean.code);
            extras.putLong("status", resultBean.uploadedStatus);
            onStatus(37, extras);
        }
    }

    private void onVideoInfoError(Throwable e) throws Exception {
        e.printStackTrace();
        MLog.error(TAG, "uploadVideoInfo onFail:" + e.getMessage());
        // Errors from the publish request become status 35.
        onStatus(35, new Bundle());
    }

    private PublishVideoParams buildPublishParams(int socialNeed, int source) {
        PublishVideoParams.PublishLocationInfo locationInfo = new PublishVideoParams.PublishLocationInfo(
                exposeData.locationLongitude, exposeData.locationLatitude);
        // md5 is the Base64 MD5 of the dst file; if reading fails it stays empty and the request
        // still goes out.
        String md5 = "";
        try {
            md5 = BinaryUtil.calculateBase64Md5(exposeData.dst);
        } catch (IOException e) {
            tv.athena.klog.api.KLog.e(TAG, "get oss md5 error", e);
        }
        // String fields pass through nullToEmpty so none reach the request as null.
        return new PublishVideoParams(nullToEmpty(exposeData.upResDesc),
                nullToEmpty(exposeData.upResUrl), // srcUrl
                nullToEmpty(exposeData.upSnapshotUrl), // cover
                nullToEmpty(exposeData.upDpi), exposeData.upDuration,
                exposeData.upSize, source, nullToEmpty(exposeData.upVideoMd5), nullToEmpty(exposeData.upExtendInfo),
                d.a(), socialNeed, nullToEmpty(exposeData.uploadWay), nullToEmpty(exposeData.templateId),
                exposeData.materialInfo, locationInfo, md5, exposeData.needSaveLocal);
    }

    private String nullToEmpty(String origin) {
        return FP.empty(origin) ? "" : origin;
    }

    private void fetchUploadParams() {
        Observable<OssInfoBean.DataBean> observer;
        // publishType 2 asks for per-user parameters with the argument 2; any other value uses the
        // general request.
        if (publishType == 2) {
            observer = VideoUploadClient.getInstance().getUploadParamsForUser2(2);
        } else {
            observer = VideoUploadClient.getInstance().getUploadParams2();
        }
        // The DataBean is converted to OssUploadParams on the io thread before the result moves to
        // the main thread.
        disposables.add(observer.subscribeOn(Schedulers.io()).
                map(dataBean -> toOssUploadParams(dataBean)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(params -> onUploadParamsReady(params),
                        e -> onFetchParamsError(e))
        );
    }

    private static OssUploadParams toOssUploadParams(OssInfoBean.DataBean dataBean) throws Exception {
        return OssUploadParams.obtain(dataBean);
    }

    private void onUploadParamsReady(OssUploadParams params) throws Exception {
        // Fetched parameters need at least two file names, one for the cover and one for the
        // video, before startUpload indexes them.
        if (params == null || params.fileNameList.size() < 2) {
            onFetchParamsFail("params is error!");
            return;
        }
        startUpload(params);
    }

    private void onFetchParamsError(Throwable throwable) throws Exception {
        onFetchParamsFail(throwable.getMessage());
        throwable.printStackTrace();
    }

    private void startTimeout() {
        // Flowable.timer emits once after 120 seconds, on RxJava's computation scheduler by
        // default, and onTimeout then reports status 35.
        timeoutDisposable = io.reactivex.Flowable.timer(120L, TimeUnit.SECONDS).subscribe((Consumer<Long>) timeout -> onTimeout(timeout));
    }

    private void onTimeout(Long timeout) throws Exception {
        MLog.info(TAG, "timeoutStart Service upload time out!");
        onStatus(35, new Bundle());
    }

    private void onFetchParamsFail(String msg) {
        MLog.error(TAG, "fetchUploadParamsFail   msg:" + msg);
        Bundle extras = new Bundle();
        extras.putString("message", msg);
        onStatus(35, extras);
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress report cancels the timeout, so the 120-second limit only covers the wait
        // for the first progress.
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            MLog.info(TAG, "onProgress disposable timer!");
            timeoutDisposable.dispose();
        }
    }

    protected VideoUploadTask() {
        super(null);
    }

}

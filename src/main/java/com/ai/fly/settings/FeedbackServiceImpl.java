/*
 * Sends user feedback to the server. Each request uploads an optional image and a zip of recent
 * log files in parallel, then posts a form with device data, user data and the upload URLs. Upload
 * and zip failures become results rather than stream errors, so the combining step can compute a
 * negative code and skip the post; only errors that still escape are mapped to an error
 * FeedbackResult at the end. Uploaded URLs are cached per file path, so resubmitting the same
 * image does not upload it again. The feedbackAppError overloads run the same pipeline in the
 * background with source 4 and ignore the outcome.
 */
package com.ai.fly.settings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.base.bean.BasicRestResponse;
import com.ai.fly.base.bean.FeedbackRequestParams;
import com.ai.fly.base.bean.FeedbackResult;
import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.repository.AppRepository;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.service.FileUploadService;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.AppInfoUtil;
import com.dralavo.arch.Component;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.ZipUtils;
import com.dralavo.log.Logger;
import com.dralavo.log.Logs;
import com.dralavo.log.logger.XlogLogger;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Component(FeedbackService.class)
public class FeedbackServiceImpl extends AppRepository implements FeedbackService {

    /**
     * Resolved once, when the instance is built.
     */
    private FileUploadService fileUploadService = ComponentRegistry.getComponent(FileUploadService.class);

    /**
     * Retrofit proxy for the form endpoint, created in the constructor from the PHP-type retrofit.
     */
    private FeedbackServerApi serverApi;
    /**
     * Maps a local file path to its uploaded URL. It is a concurrent map because the post-upload
     * map step writes to it and later requests read from it.
     */
    private Map<String, String> uploadedUrlCache = new ConcurrentHashMap<>();

    public FeedbackServiceImpl() {
        serverApi = getRetrofit(ServerApiType.PHP).create(FeedbackServerApi.class);
    }

    @SuppressLint("CheckResult")
    @Override
    public void feedbackAppError(@NonNull String content, int problemType, @Nullable String materialId) {
        // Runs on the io scheduler after a 200 ms delay. Both subscriber handlers are empty, so
        // callers get no signal of success or failure.
        Observable.just("feedbackAppError")
                .subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap(s -> feedback(4, content, problemType, "", materialId, ""))
                .subscribe(FeedbackServiceImpl::onFeedbackSent, FeedbackServiceImpl::onFeedbackError);
    }

    @Override
    public void feedbackAppError(@NonNull String content, int problemType) {
        // Uses an empty material id for callers that have none.
        feedbackAppError(content, problemType, "");
    }

    @Override
    public void feedbackAppError(Map<String, String> logs, int problemType, @Nullable String materialId) {
        // Flattens the map into one JSON object string, e.g. {"tag":"x"}. A null map sends "{}",
        // and an entry whose put throws is printed and skipped.
        JSONObject jsonObject = new JSONObject();
        if (logs != null) {
            for (Map.Entry<String, String> entry : logs.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        feedbackAppError(jsonObject.toString(), problemType, materialId);
    }

    @Override
    public void feedbackAppError(Map<String, String> logs, int problemType) {
        feedbackAppError(logs, problemType, "");
    }


    private static FeedbackResult toFeedbackResult(BasicRestResponse response) throws Exception {
        return new FeedbackResult(response.code, response.msg);
    }

    private static FeedbackResult toFeedbackErrorResult(Throwable error) throws Exception {
        return new FeedbackResult(error);
    }

    private Observable<UploadResult> uploadFileIfNeeded(String filePath) {
        // The resulting incomplete result is not treated as a failure by
        // submitFeedbackWithUploads, because its path is empty.
        if (TextUtils.isEmpty(filePath)) { // 没有路径，不上传
            return Observable.just(new UploadResult(filePath, null, false));
        }

        String url = uploadedUrlCache.get(filePath);
        // On a cache hit, the earlier URL is reused without uploading again.
        if (!TextUtils.isEmpty(url)) { // 已经上传过，直接返回url
            return Observable.just(new UploadResult(filePath, url));
        }

        // An upload error becomes an incomplete result that carries the path, which later counts
        // as a failure.
        return fileUploadService.uploadFile(filePath)
                .map(result -> cacheUploadedUrl(filePath, result))
                .onErrorReturn(error -> onUploadFileError(filePath, error));
    }

    private UploadResult cacheUploadedUrl(String filePath, UploadResult result) throws Exception {
        uploadedUrlCache.put(filePath, result.url);
        return result;
    }

    private static UploadResult onUploadFileError(String filePath, Throwable error) throws Exception {
        Logs.tag("Feedback").e(error, "uploadFile error");
        return new UploadResult(filePath, null, false);
    }

    /**
     * Emits the absolute path of a new zip of recent logs. It emits "" when the source skips logs
     * or zipping fails, so the feedback still goes ahead without a log URL.
     */
    private Observable<String> zipLogsFor(int from) {
        // 来源 3 和 5 不上报日志
        if (from == 3
                || from == 5) {
            return Observable.just("");
        }

        return Observable.just(from)
                .map(this::collectLogFiles)
                .map(this::zipLogFiles)
                .onErrorReturn(FeedbackServiceImpl::onZipLogError);
    }

    private List collectLogFiles(Integer integer) throws Exception {
        // 获取log路径
        XlogLogger xlogLogger = null;

        // Uses the first XlogLogger registered with Logs; files from its cache path come before
        // files from its log path in the list.
        for (Logger logger: Logs.getLoggers()) {
            if (logger instanceof XlogLogger) {
                xlogLogger = (XlogLogger) logger;
                break;
            }
        }
        // log文件
        List<File> logFiles = new ArrayList<>();

        logFiles.addAll(listRecentXlogFiles(xlogLogger.getCachePath()));
        logFiles.addAll(listRecentXlogFiles(xlogLogger.getLogPath()));
        return logFiles;
    }

    private String zipLogFiles(List logFiles) throws Exception {
        // The name carries a timestamp in the app cache directory, so each submission makes a new
        // zip that cannot hit a cached URL from an earlier one.
        File zipFile = new File(getApplication().getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");
        // A false return becomes an IOException, which onZipLogError turns into "".
        if (!ZipUtils.zipFiles(logFiles, zipFile)) {
            throw new IOException("压缩文件失败 " + zipFile.getName());
        }
        return zipFile.getAbsolutePath();
    }

    private static String onZipLogError(Throwable e) throws Exception {
        Logs.tag("Feedback").e(e, "zip file error ");
        return "";
    }

    /**
     * 获取最近几天的日志
     */
    private List<File> listRecentXlogFiles(String logPath) {
        // An empty path or a folder that is missing or not a directory yields an empty list.
        if (TextUtils.isEmpty(logPath)) {
            return Collections.EMPTY_LIST;
        }

        File logFolder = new File(logPath);
        if (logFolder.exists() && logFolder.isDirectory()) {
            return Arrays.asList(logFolder.listFiles(new FileFilter() {

                // Captured once when the filter is created, so every file is compared against the
                // same moment.
                final long now = System.currentTimeMillis();
                // 获取三天的log文件
                final long duration = 3 * 24 * 3600 * 1000L;

                @Override
                public boolean accept(File file) {
                    // Keeps .xlog files modified within the last 3 * 24 * 3600 * 1000 =
                    // 259,200,000 ms.
                    return file.getName().endsWith(".xlog")
                            && now - file.lastModified() <= duration;
                }
            }));
        }
        return Collections.EMPTY_LIST;
    }

    @Override
    public Observable<FeedbackResult> feedback(int from, @NonNull String content, int problemType,
                                               @Nullable String phone, @Nullable String materialId,
                                               @Nullable String imagePath) {

        // A null image path is turned into "" so that uploadFileIfNeeded takes its no-upload
        // branch.
        Observable<UploadResult> uploadImageObserver = uploadFileIfNeeded(TextUtils.isEmpty(imagePath) ? "" : imagePath);
        Observable<UploadResult> uploadLogObserver = zipLogsFor(from).flatMap(this::uploadLogFile);
        // zip waits for both the image result and the log result before submitting. Errors that
        // still escape, including errors from the post, become an error FeedbackResult.
        return Observable.zip(uploadImageObserver, uploadLogObserver, FeedbackServiceImpl::pairUploadResults)
                .flatMap(pair -> submitFeedbackWithUploads(from, content, problemType, phone, materialId, pair))
                .onErrorReturn(FeedbackServiceImpl::toFeedbackErrorResult);
    }

    private static Pair pairUploadResults(UploadResult imageResult, UploadResult logResult) throws Exception {
        return new Pair<>(imageResult, logResult);
    }

    private Observable<FeedbackResult> submitFeedbackWithUploads(int from, String content, int problemType,
                                                                 String phone, String materialId, Pair uploadResults) throws Exception {
        // Failure codes add up: image only gives -11111, log only gives -22222, and both give
        // -33333, which falls through to the combined message.
        int errorCode = 0;
        UploadResult imageResult = (UploadResult) uploadResults.first;
        if (!imageResult.complete && !TextUtils.isEmpty(imageResult.uploadFilePath)) {
            errorCode -= 11111;
        }
        UploadResult logResult = (UploadResult) uploadResults.second;
        if (!logResult.complete && !TextUtils.isEmpty(logResult.uploadFilePath)) {
            errorCode -= 22222;
        }

        // 删除压缩文件
        if (!TextUtils.isEmpty(logResult.uploadFilePath)) {
            // The zip is deleted before the failure check, so it is removed whether or not its
            // upload worked; an empty path means no zip was made.
            File logFile = new File(logResult.uploadFilePath);
            if (logFile.exists()) {
                logFile.delete();
            }
        }

        if (errorCode != 0) {// 上传失败，停止提交
            String errorMsg = "";
            if (errorCode == -11111) {
                errorMsg = "upload image fail";
            } else if (errorCode == -22222) {
                errorMsg = "upload log fail";
            } else {
                errorMsg = "upload image and log fail";
            }

            // Returned as a normal result with a negative code, which FeedbackActivity shows as an
            // error.
            return Observable.just(new FeedbackResult(errorCode, errorMsg));
        }

        Map<String, String> params = buildFeedbackParams(from, content, problemType, phone, materialId,
                imageResult.url, logResult.url);
        // The server code and message are passed through unchanged, and the caller judges success
        // by the code.
        return serverApi.feedback(params).map(FeedbackServiceImpl::toFeedbackResult);
    }

    private Observable<UploadResult> uploadLogFile(String filePath) throws Exception {
        // The log zip goes through the same path cache and failure handling as the image.
        return uploadFileIfNeeded(filePath);
    }

    private Map<String, String> buildFeedbackParams(int from,
                                                    @NonNull String content,
                                                    int problemType,
                                                    @Nullable String phone,
                                                    @Nullable String materialId,
                                                    @Nullable String imageUrl,
                                                    @Nullable String logUrl) {
        FeedbackRequestParams requestParams = new FeedbackRequestParams();
        // These fixed app id and name values are sent with every feedback request.
        requestParams.appId = 77;
        requestParams.appName = "VFly";
        requestParams.appVer = AppInfoUtil.getVersionName();
        requestParams.from = from;
        requestParams.problemType = problemType;
        requestParams.content = content;
        requestParams.materialId = materialId;

        // 客户信息
        LoginService loginService = ComponentRegistry.getComponent(LoginService.class);
        // The numeric uid is sent as text.
        requestParams.userId = String.valueOf(loginService.getUid());
        // 从用户资料取昵称
        UserProfile userProfile = loginService.getUserProfile();
        // userName is set only when the profile, its base and the nickname are all non-null;
        // otherwise it keeps its default in FeedbackRequestParams.
        if (userProfile != null && userProfile.tBase != null
                && userProfile.tBase.sNickname != null) {
            requestParams.userName = userProfile.tBase.sNickname;
        }

        // 设备信息
        requestParams.deviceId = AppInfoUtil.getHdid2();
        requestParams.phone = phone;
        requestParams.osVer = AppInfoUtil.getOsVersion();
        requestParams.deviceModel = AppInfoUtil.getDeviceModel();
        requestParams.screen = AppInfoUtil.getScreenResolution();
        requestParams.language = AppInfoUtil.getLanguage();
        // 图片和log
        requestParams.image = imageUrl;
        requestParams.logUrl = logUrl;

        // The map returned here is what submitFeedbackWithUploads hands to
        // FeedbackServerApi.feedback as form fields.
        return requestParams.getParams();
    }

    private static void onFeedbackSent(FeedbackResult result) throws Exception {

    }

    private static void onFeedbackError(Throwable error) throws Exception {

    }

    /**
     * Each map entry is sent as one URL-encoded form field in a POST to the feedback route.
     */
    private interface FeedbackServerApi {

        @FormUrlEncoded
        @POST("/index.php?r=Index/feedBack")
        Observable<BasicRestResponse> feedback(@FieldMap Map<String, String> params);
    }

}

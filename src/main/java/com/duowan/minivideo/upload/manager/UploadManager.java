package com.duowan.minivideo.upload.manager;

import com.duowan.basesdk.login.AccountHelper;
import com.duowan.minivideo.config.HostUrls;
import com.duowan.minivideo.upload.data.OssInfoBean;
import com.duowan.minivideo.upload.data.VideoInfoUploadRespBean;
import com.duowan.utils.JsonUtils;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The publish calls of the video server, for the signed-in account: the upload grant for a
 * publish's two files (cover, video) and the report of an uploaded video, which gives its resId.
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private HttpUrl url(String path) {
        return HttpUrl.parse(HostUrls.VIDEO_INFO + path).newBuilder()
                .addQueryParameter("uid", String.valueOf(AccountHelper.getUid()))
                .addQueryParameter("sign", AccountHelper.getWebToken())
                .build();
    }

    /** The storage grant and object names of a cover and a video. */
    public Observable<OssInfoBean> requestOssInfo() {
        return Observable.fromCallable(() -> call(new Request.Builder()
                .url(url("upload/oss/sts").newBuilder().addQueryParameter("count", "2").build()).build(), OssInfoBean.class));
    }

    /** Reports the uploaded video (its urls, description and media facts); the answer holds its resId. */
    public Observable<VideoInfoUploadRespBean> uploadVideoInfo(Map<String, Object> videoInfo) {
        return Observable.fromCallable(() -> call(new Request.Builder().url(url("upload/pUploadVideoReq"))
                .post(RequestBody.create(JSON, JsonUtils.toJson(videoInfo))).build(), VideoInfoUploadRespBean.class));
    }

    private <T> T call(Request request, Class<T> type) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + request.url().encodedPath());
            }
            return JsonUtils.fromJson(response.body().string(), type);
        }
    }
}

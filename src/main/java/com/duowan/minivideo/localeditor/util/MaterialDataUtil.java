package com.duowan.minivideo.localeditor.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.retrofithttpclient.HttpDownloader;
import com.dralavo.retrofithttpclient.callback.DownloadCallback;
import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.localeditor.BrushStatistic;
import com.duowan.minivideo.localeditor.UnZipException;
import com.duowan.minivideo.localeditor.entity.FontBean;
import com.duowan.minivideo.localeditor.entity.GetFontByNameResult;
import com.duowan.minivideo.localeditor.entity.GetFontByNameRsp;
import com.duowan.minivideo.localeditor.request.GetFontByNameRequest;
import com.yy.bi.videoeditor.util.ZipUtils;
import com.yy.network.http.HttpMaster;
import com.yy.network.http.callback.HttpCallback;
import com.yy.network.http.respon.HttpError;
import com.yy.network.util.CachePolicy;
import com.yy.network.util.DataFrom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * A template package's data: its address (video_source, which may carry "size=...kb"), where it is
 * kept, its download and unzip, and the fonts its inputs name.
 */
public final class MaterialDataUtil {
    private static final String KEY_SUBMITTED = "material_submitted_";

    private MaterialDataUtil() {
    }

    /** The package's download size in KB from "size=...kb" in its address; 20 when it has none. */
    public static float getVideoDuration(String videoSource) {
        if (TextUtils.isEmpty(videoSource)) {
            return 20;
        }
        int start = videoSource.lastIndexOf("size=");
        int end = videoSource.lastIndexOf("kb");
        if (start >= 0 && end > start) {
            try {
                return Float.parseFloat(videoSource.substring(start + "size=".length(), end));
            } catch (NumberFormatException e) {
                return 20;
            }
        }
        return 20;
    }

    /** The package is known by its address. */
    public static String getMaterialKey(String videoSource) {
        return videoSource == null ? "" : videoSource;
    }

    public static String getMaterialFileName(String materialKey) {
        return HashUtil.hash(materialKey) + ".zip";
    }

    /** Whether this template has been made before (type 0: the local video editor). */
    public static boolean isMaterialSubmitted(String biId, int type) {
        return CommonPref.instance().getBoolean(KEY_SUBMITTED + type + "_" + biId, false);
    }

    /**
     * Asks the server where the named fonts are; a font already at fontDir/name.ttf counts as
     * loaded, and one the server does not know (code -1) is left to the system.
     */
    public static Observable<ArrayList<FontBean>> prepareFonts(final String fontDir, final List<String> names, BrushStatistic statistic) {
        return Observable.create(emitter -> HttpMaster.INSTANCE.request(new GetFontByNameRequest(TextUtils.join("|", names)),
                CachePolicy.ONLY_NET, new HttpCallback<GetFontByNameRsp>() {
                    @Override
                    public void onSuccess(DataFrom dataFrom, GetFontByNameRsp rsp) {
                        ArrayList<FontBean> fonts = new ArrayList<>();
                        for (int i = 0; i < names.size(); i++) {
                            GetFontByNameResult result = rsp != null && i < rsp.size() ? rsp.get(i) : null;
                            FontBean font = new FontBean();
                            font.fontName = names.get(i);
                            font.fontLocalPath = fontDir + File.separator + font.fontName + ".ttf";
                            font.fontUrl = result == null ? null : result.font_path;
                            font.hadLoad = result == null || result.code == -1 || new File(font.fontLocalPath).exists();
                            fonts.add(font);
                        }
                        emitter.onNext(fonts);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(DataFrom dataFrom, HttpError error) {
                        emitter.onError(new Exception(error.toString()));
                    }
                }));
    }

    /**
     * Downloads the package to filePath (the bytes done go to the callback on the main thread),
     * then unzips it into editDir; emits {key, filePath, editDir}.
     */
    public static Observable<Object[]> downloadMaterial(final String materialKey, final String filePath, final String editDir,
                                                        final DownloadCallback<Object[]> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        return Observable.fromCallable(() -> {
            HttpDownloader.download(materialKey, new File(filePath), callback.getTag(), new DownloadCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailure(Throwable e) {
                }

                @Override
                public void onProgress(Object tag, long total, long cur) {
                    main.post(() -> callback.onProgress(tag, total, cur));
                }
            });
            unzip(filePath, editDir);
            return new Object[]{materialKey, filePath, editDir};
        }).subscribeOn(Schedulers.io());
    }

    /** Unzips a downloaded package into editDir. */
    public static Observable<Object> unzipMaterial(final String materialKey, final String filePath, final String editDir) {
        return Observable.fromCallable(() -> {
            unzip(filePath, editDir);
            return (Object) materialKey;
        }).subscribeOn(Schedulers.io());
    }

    private static void unzip(String filePath, String editDir) throws UnZipException {
        try {
            ZipUtils.unzip(filePath, editDir);
        } catch (Exception e) {
            throw new UnZipException("Cannot unzip " + filePath, e);
        }
    }
}

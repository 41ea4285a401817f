/*
 * Static helpers for local video editing resources: hashing names, reading a KB size from a
 * descriptor string, trimming URL queries, downloading and unzipping archives, and resolving font
 * lists. Downloads go through DownloaderFacade, relay loading progress to a listener on the main
 * thread, then unzip the final result on an io thread and emit the caller's arguments as an Object
 * array. Font resolution joins the requested names with '|', asks MaterialEditService for them,
 * and pairs each response entry with the requested name at the same index to build FontInfo
 * records whose local path is fontDir/name.ttf.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

import android.text.TextUtils;

import com.duowan.minivideo.localeditor.entity.GetFontByNameResult;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.biz.material.TypedDownloadListener;
import com.ai.fly.material.edit.MaterialEditService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.HashUtil;
import com.dralavo.storage.downloader.DownloaderFacade;
import com.dralavo.storage.downloader.RequestResult;
import com.dralavo.storage.downloader.RequestStatus;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoEditHelper {

    /**
     * Null or empty names map to an empty string rather than being hashed, so the result is never
     * null.
     */
    public static String encodeName(String name) {
        String fontEncodeName;
        if (!TextUtils.isEmpty(name)) {
            fontEncodeName = HashUtil.hash(name);
        } else {
            fontEncodeName = "";
        }
        return fontEncodeName;
    }

    /**
     * 解析 "size=...kb" 中的文件大小，单位 KB，解析失败时返回 20
     */
    public static float parseSizeKb(String fileInfo) {
        // This default is kept for empty input, missing markers or an unparsable number.
        float sizeKb = 20;
        if (TextUtils.isEmpty(fileInfo)) {
            return sizeKb;
        }
        String KEY_SIZE = "size=";

        int strSizeIndex = fileInfo.lastIndexOf(KEY_SIZE);
        int w = fileInfo.lastIndexOf("kb");
        // Both markers are found by lastIndexOf, and 'size=' must come before 'kb'; e.g.
        // "x;size=35.5kb" gives start 2 and w 11, so substring(7, 11) is "35.5".
        if (strSizeIndex >= 0 && w >= 0 && w < fileInfo.length() - 1 && strSizeIndex < w) {
            String sizeStr = fileInfo.substring(strSizeIndex + KEY_SIZE.length(), w);


            try {
                // Text between the markers that is not a number, such as "size=abckb", is caught
                // below and the 20 KB default is returned.
                sizeKb = Float.parseFloat(sizeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        return sizeKb;
    }

    /**
     * Cuts from the last '?' onward, e.g. "a/b.zip?t=1" becomes "a/b.zip"; null or empty input is
     * returned unchanged.
     */
    public static String stripQuery(String urlPath) {
        if (!TextUtils.isEmpty(urlPath)) {
            int queryIndex = urlPath.lastIndexOf("?");
            if (queryIndex > -1) {
                urlPath = urlPath.substring(0, queryIndex);
            }
        }

        return urlPath;
    }

    /**
     * 下载资源，并解压
     *
     * @param url     下载地址
     * @param fileDir 文件存储目录
     * @param name    解压目录
     * @return io.reactivex.Observable<?> 返回以下数据,
     * url       - [0] {@link String}, 下载地址
     * fileDir   - [1] {@link String}, 文件存储目录
     * name      - [2] {@link String}, 解压目录
     */
    public static Observable<Object[]> downloadFont(final String url, final String fileDir, final String name, TypedDownloadListener<RequestResult> listener) {
        // Always passes replace as true, so the unzip directory is cleared before extraction.
        return downloadFontTo(url, fileDir, name, true, listener);
    }


    /**
     * fileDir is the download directory and name the unzip directory; replace decides whether
     * unzipResource clears name first.
     */
    public static Observable<Object[]> downloadFontTo(final String url, final String fileDir, final String name, boolean replace, final TypedDownloadListener<RequestResult> listener) {
        // Progress is relayed on the main thread, then work moves to io and takeLast(1) keeps only
        // the last download result, so unzipping runs once, after the download stream completes.
        return DownloaderFacade.downloadObservable(url, fileDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<RequestResult>() {
                    @Override
                    public void accept(RequestResult downloadResult) throws Exception {
                        if (listener != null) {
                            // Only loading updates reach the listener; other statuses pass through
                            // without a callback.
                            if (downloadResult.status == RequestStatus.STATUS_LOADING) {
                                listener.onLoading(null, downloadResult);
                            }
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .takeLast(1)
                .flatMap(new Function<RequestResult, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(final RequestResult downloadResult) throws Exception {
                        // Unzips the file the downloader reported, then swaps the placeholder item
                        // for the caller's url, fileDir and name.
                        return unzipResource(downloadResult.filePath, name, replace)
                                .map(new Function<Object, Object[]>() {
                                    @Override
                                    public Object[] apply(Object o) throws Exception {
                                        Object[] params = new Object[3];
                                        params[0] = url;
                                        params[1] = fileDir;
                                        params[2] = name;
                                        return params;
                                    }
                                });
                    }
                });
    }


    public static Observable<?> unzipAndMapDefault(final String url, final String zipFilePath, final String targetDirPath) {
        // Always clears the target directory before unzipping.
        return unzipAndMap(url, zipFilePath, targetDirPath, true);
    }


    /**
     * Emits url, zipFilePath and targetDirPath in that order once unzipping succeeds; an unzip
     * failure arrives as onError instead.
     */
    public static Observable<?> unzipAndMap(final String url, final String zipFilePath, final String targetDirPath, final boolean clearPath) {
        return unzipResource(zipFilePath, targetDirPath, clearPath)
                .map(new Function<Object, Object[]>() {
                    @Override
                    public Object[] apply(Object o) throws Exception {
                        Object[] params = new Object[3];
                        params[0] = url;
                        params[1] = zipFilePath;
                        params[2] = targetDirPath;
                        return params;
                    }
                });
    }


    /**
     * Nothing runs until subscription; the work then runs on an io thread and emits one item
     * before completing.
     */
    public static Observable<?> unzipResource(final String unZipFile, final String outFileDir, final boolean clearPathBefore) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Clearing is best effort: any exception thrown here is swallowed and unzipping
                // still proceeds.
                if (clearPathBefore) {
                    //如果已存在，先删除文件夹
                    try {
                        File f = new File(outFileDir);
                        if (f.exists()) {
                            if (f.isDirectory()) {
                                File[] fs = f.listFiles();
                                if (fs != null) {
                                    for (int i = 0; i < fs.length; i++) {
                                        // Children ending in .nomedia are kept; every other child
                                        // is passed to FileUtils2.clearDirectory.
                                        if (!fs[i].getAbsolutePath().endsWith(".nomedia")) {
                                            FileUtils2.clearDirectory(fs[i]);
                                        }
                                    }
                                }
                            } else {
                                // A plain file at the output path is deleted instead.
                                f.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    ZipUtils.unzip(unZipFile, outFileDir);
                } catch (Exception e) {
                    // Throwing inside Observable.create turns the failure into onError, wrapped as
                    // UnZipException with the cause kept.
                    throw new UnZipException("解压资源失败", e);
                }
                // A bare Object serves only as a success signal; the mapping callers discard it.
                Object res = new Object();
                emitter.onNext(res);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ArrayList<FontInfo>> fetchFontInfos(final String fontDir, List<String> originFonts) {
        final String finalFontDir = fontDir;
        // A null name list becomes an empty list for the response mapping, but queryFonts still
        // gets the original, possibly null, list for the query string.
        return Observable.just(null == originFonts ? new ArrayList<>() : originFonts)
                        .observeOn(Schedulers.io())
                        .flatMap(list -> queryFonts(originFonts, finalFontDir, list));
    }

    /**
     * The query string joins names with '|', e.g. [A, B, C] gives "A|B|C"; a null or empty list
     * yields an empty string.
     */
    private static ObservableSource queryFonts(List originFonts, String finalFontDir, List list) throws Exception {
        StringBuilder strName = new StringBuilder();
        if (null != originFonts && originFonts.size() > 0) {
            int i = 0;

            for (String name : (List<String>) originFonts) {
                strName.append(name);
                if (i != originFonts.size() - 1) {
                    strName.append("|");
                }

                i++;
            }
        }
        // The service is looked up through ComponentRegistry on each call.
        MaterialEditService service = ComponentRegistry.getComponent(MaterialEditService.class);
        return service.getFontByNamesList(strName.toString()).map(restResponse -> buildFontInfos(list, finalFontDir, restResponse));
    }

    /**
     * Response entries are paired with requested names by index, so the response must follow
     * request order and be no longer than the name list, or get throws IndexOutOfBoundsException.
     */
    private static ArrayList buildFontInfos(List objects, String fontDir, RestResponse response) throws Exception {
        ArrayList<FontInfo> fontList = new ArrayList<>();
        if (response.data != null) {

            for (int i = 0; i < ((List<GetFontByNameResult>) response.data).size(); i++) {
                FontInfo fontInfo;
                GetFontByNameResult fontBean = ((List<GetFontByNameResult>) response.data).get(i);
                fontInfo = new FontInfo();
                // A null entry or code -1 is marked downloaded with fontPath left null.
                if (fontBean == null || fontBean.code == -1) {
                    fontInfo.fontName = (String) objects.get(i);
                    fontInfo.localPath = fontDir + File.separator + fontInfo.fontName + ".ttf";
                    fontInfo.downloaded = true;
                    fontList.add(fontInfo);
                } else {
                    fontInfo.fontName = (String) objects.get(i);
                    fontInfo.fontPath = fontBean.font_path;
                    fontInfo.localPath = fontDir + File.separator + fontInfo.fontName + ".ttf";
                    File file = new File(fontInfo.localPath);
                    // Otherwise downloaded reflects whether the file already exists; e.g. name Hei
                    // under /fonts checks /fonts/Hei.ttf.
                    if (file.exists()) {
                        fontInfo.downloaded = true;
                    } else {
                        fontInfo.downloaded = false;
                    }
                    fontList.add(fontInfo);
                }
            }
        }

        return fontList;
    }
}

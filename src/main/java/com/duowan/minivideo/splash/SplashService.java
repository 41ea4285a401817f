/*
 * Fetches the splash page configuration, stores it as JSON in preferences, and then downloads each
 * configured splash image into the app cache's splash folder one at a time. A background
 * HandlerThread paces the downloads. Once the config arrives, stale cached files are removed and
 * the first download is posted with a delay; each finished download advances currentIndex and
 * posts the same task again until the list runs out. Network calls run on RxJava io threads while
 * scheduling goes through mHandler, and stop() tears down the thread, handler and list, after
 * which showSplash does nothing.
 */
package com.duowan.minivideo.splash;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.http.SplashRepository;
import com.google.gson.Gson;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 启动页配置服务
 */
public class SplashService implements ISplashService, EventCompat {

    // total splash page
    private List<StartConfigResult.Data> data;
    // current splash page
    private int currentIndex = 0;

    // unit ms
    private long splashDelayMillis = 10 * 1000;

    /**
     * Created and started in the constructor; stop() quits and nulls it and nothing recreates it,
     * so an instance cannot resume work after stop().
     */
    private HandlerThread mHandlerThread = new HandlerThread("SplashServiceHandlerThread");
    private Handler mHandler;

    /**
     * The thread must be started before its looper is requested, since getLooper() returns null
     * for a thread that is not alive.
     */
    public SplashService() {
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        onEventBind();
    }

    @Override
    public void start(@NonNull final Context context) {
    }

    /**
     * Drops any pending NextSplashTask, ends the looper and discards the config list; this runs
     * when called from outside and also from the download callback once the last page is fetched.
     */
    @Override
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }

        if (data != null) {
            data.clear();
            data = null;
        }
    }

    @Override
    public void showSplash() {
        // Both are nulled by stop(), which makes this call a no-op once the service has been
        // stopped.
        if (mHandler == null || mHandlerThread == null) {
            return;
        }
        SplashRepository.instance().getStartConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {
                handleConfigResult((StartConfigResult) o);
            }

            @Override
            public void onError(Throwable e) {
                MLog.error("SplashService", "fetch splash page config error:", e);
            }

            @Override
            public void onComplete() {
                MLog.info("SplashService", "fetch splash page config finish");
            }

            // The parameter shadows the data field, which is why the list is assigned through
            // SplashService.this.data.
            private void handleConfigResult(StartConfigResult data) {
                if (data != null) {
                    if (data.code == 0) {
                        Gson gson = new Gson();
                        // The result is persisted before the list is checked, so a code 0 response
                        // with an empty list still overwrites START_CONFIG.
                        CommonPref.instance().putString("START_CONFIG", gson.toJson(data));
                        MLog.info("SplashService", "splash page save local success");

                        if (FP.empty(data.data)) {
                            // Calls the observer's own onError only to log; nothing is scheduled
                            // and the field list keeps its previous value.
                            onError(new Exception("data list is null"));
                            return;
                        }

                        SplashService.this.data = data.data;
                        // Restarts the download chain at the first page of the new list.
                        currentIndex = 0;

                        // Must follow the assignment above, because cleanup reads the field list
                        // to decide which cached files to keep.
                        cleanStaleCacheAndSchedule();

                        if (disposable != null) {
                            disposable.dispose();
                        }
                    } else {
                        MLog.error("SplashService", "fetch splash page config error, code = " + data.code +
                                ", message = " + data.message);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the handler thread; the same instance is passed as nextTask, so each finished
     * download reposts it to fetch the page at the advanced index.
     */
    private class NextSplashTask implements Runnable {
        @Override
        public void run() {
            if (currentIndex >= 0 && currentIndex < data.size()) {
                StartConfigResult.Data d = data.get(currentIndex);
                downloadSplashImage(d.startImage, d.id, this);
            }
        }
    }

    /**
     * Returns without scheduling when the splash folder cannot be created, so nothing is
     * downloaded on that run.
     */
    private void cleanStaleCacheAndSchedule() {

        String cacheDirPath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            MLog.error("SplashService", "create splash cache dir fail");
            return;
        }

        // delete cached files that no longer belong to any configured splash page
        File[] splashCacheFiles = cacheDir.listFiles();
        if (splashCacheFiles != null && splashCacheFiles.length > 0) {
            List<String> splashFilesNameInConfig = new ArrayList<>();
            for (StartConfigResult.Data d : data) {
                // Cached names are id + "splash." + extension, e.g. id 7 keeps
                // <cache>/splash/7splash.jpg, .png or .gif; every other file in the folder,
                // including other extensions, counts as stale.
                String cacheJpgFileName = cacheDirPath + File.separator + d.id + "splash.jpg";
                String cachePngFileName = cacheDirPath + File.separator + d.id + "splash.png";
                String catherGifFileName = cacheDirPath + File.separator + d.id + "splash.gif";
                splashFilesNameInConfig.add(cacheJpgFileName);
                splashFilesNameInConfig.add(cachePngFileName);
                splashFilesNameInConfig.add(catherGifFileName);
            }

            if (splashFilesNameInConfig.size() > 0) {
                for (File splashCacheFile : splashCacheFiles) {
                    // Compared as absolute paths, which line up because cacheDirPath is itself
                    // built from getAbsolutePath().
                    String splashCacheFileName = splashCacheFile.getAbsolutePath();
                    boolean isStaleFile = true;
                    for (String configSplashFileName : splashFilesNameInConfig) {
                        if (configSplashFileName.equals(splashCacheFileName)) {
                            isStaleFile = false;
                            break;
                        }
                    }

                    if (isStaleFile && splashCacheFile.exists()) {
                        splashCacheFile.delete();
                    }
                }
            }
        }

        // Reads mHandler once into a local so that a concurrent stop() nulling the field between
        // the check and the post cannot cause a null dereference; the first download waits
        // splashDelayMillis, 10 000 ms.
        Handler handler = mHandler;
        if (handler != null) {
            handler.postDelayed(new NextSplashTask(), splashDelayMillis);
        }
    }

    private void downloadSplashImage(String imageUrl, final int splashId, final Runnable nextTask) {
        // An empty URL returns without advancing currentIndex or reposting, which ends the chain
        // at this page.
        if (imageUrl == null || imageUrl.length() == 0) {
            return;
        }

        String[] strings = imageUrl.split("\\.");
        final String extName = strings[strings.length - 1];
        if (extName == null) {
            MLog.error("SplashService", "splash image suffix parse fail");
            return;
        }
        final String splashImagePath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash" +
                File.separator + splashId + "splash." + extName;
        final String cacheDirPath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath() + File.separator + "splash";
        // Preference key under which the saved file path is recorded once the write succeeds.
        final String CACHE_KEY = "SPLASH_CACHE_PATH" + splashId;

        SplashRepository.instance().downloadFile(imageUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Object>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDownloadResponse((ResponseBody) o);
                    }

                    // A failed download only logs: currentIndex stays put, nothing is reposted and
                    // stop() is not called, so later pages are not fetched on this run.
                    @Override
                    public void onError(Throwable e) {
                        MLog.error("SplashService", "download splash image fail");
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Runs on an io thread; the index advances whether or not the write succeeded.
                    // It then posts the next page after the delay, or calls stop() past the end or
                    // once stopped. E.g. with three pages, indexes 0, 1 and 2 are fetched and the
                    // third response leads to stop().
                    private void handleDownloadResponse(ResponseBody responseBody) {
                        writeResponseToFile(responseBody, cacheDirPath, splashImagePath, CACHE_KEY);
                        currentIndex++;

                        if (mHandler != null && mHandlerThread != null && data != null) {
                            if (currentIndex >= 0 && currentIndex < data.size()) {
                                mHandler.postDelayed(nextTask, splashDelayMillis);
                            } else {
                                stop();
                            }
                        } else {
                            stop();
                        }

                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                });
    }

    /**
     * Streams the body into the target file in 1 KB chunks and records the path in preferences
     * only after a full copy and flush; any exception is logged and yields false.
     */
    private boolean writeResponseToFile(ResponseBody response, String cacheDirPath, String cacheFilePath, String cacheFilePathKey) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            File fileDst = new File(cacheFilePath);
            File file = new File(cacheDirPath);

            // Ensures the folder exists before FileOutputStream opens the target, which fails when
            // the parent directory is missing.
            if (!file.exists() && !file.mkdirs()) {
                MLog.error("SplashService", "create splash cache dir fail");
                return false;
            }

            byte[] fileReader = new byte[1024];

            response.contentLength();
            inputStream = response.byteStream();
            outputStream = new FileOutputStream(fileDst);

            int read;
            // read() returns -1 at end of stream, which ends the loop; a chunk can be shorter than
            // the buffer, so only the bytes read are written.
            while ((read = inputStream.read(fileReader)) > 0) {
                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();

            CommonPref.instance().putString(cacheFilePathKey, cacheFilePath);
            isSuccess = true;
        } catch (Exception e) {
            MLog.error("SplashService", "splash cache fail");
            isSuccess = false;
        } finally {
            // Both streams are closed here whether the copy succeeded or threw.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }

}

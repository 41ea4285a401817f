/*
 * Keeps one shared ExoPlayer disk cache of up to 512 MB and fills it with whole videos ahead of
 * playback. getCache opens the cache lazily under the directory from getCacheDir, and every other
 * method reaches the cache through it. cacheVideo first asks isCached, which compares the stored
 * content length with the bytes held. If the video is not fully held, downloadVideo streams the
 * URL through a cache-writing source on an IO thread, and onCacheProgress turns progress into
 * emitter events that reach the listener on the main thread. preCache instead removes any cached
 * data for the URL in the background.
 */
package com.dorvarex.callme.framework.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.ContentMetadata;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import com.dorvarex.callme.framework.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

/**
 * ExoPlayer 视频缓存工具类。
 */
public class VideoCacheHelper {

    /**
     * Shared by all callers; volatile so the double-checked null test in getCache sees a fully
     * built instance.
     */
    private static volatile SimpleCache cache;

    // exo cache
    public static SimpleCache getCache(Context context) {
        if (cache == null) {
            synchronized (SimpleCache.class) {
                // Checked again under the lock so that two threads racing past the first test open
                // only one SimpleCache on the folder.
                if (cache == null) {
                    // 512MB cache size
                    long exoPlayerCacheSize = 512 * 1024 * 1024L;
                    // 512 * 1024 * 1024 = 536,870,912 bytes; once the cache grows past this, the
                    // evictor drops the least recently used content first.
                    LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(
                            exoPlayerCacheSize);
                    VideoCacheHelper.cache = new SimpleCache(new File(getCacheDir(context), "VideoCache"),
                            leastRecentlyUsedCacheEvictor);
                }
            }
        }

        return cache;
    }

    public static File getCacheDir(Context context) {
        String state = Environment.getExternalStorageState();
        String cacheDir;
        // App-specific external storage is used when it is mounted, otherwise internal app
        // storage; the folder is created if it is absent.
        if(state.equals(Environment.MEDIA_MOUNTED)){
            cacheDir = File.separator + context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            cacheDir = File.separator + context.getFilesDir().getAbsolutePath() + File.separator;
        }
        File file = new File(cacheDir);
        if(!file.exists()){
           file.mkdirs();
        }
        return file;
    }

    /**
     * 判断缓存是否已存在
     */
    public static boolean isCached(Context context, String url) {
        Pair<Long, Long> range = getCacheLengths(context, url);
        Logger.info("VideoCache", "cache reqLength" + range.first + ", cacheSize " + range.second);
        // A zero length means no size is known, so the video counts as not cached; e.g. length
        // 1000 with 1000 bytes held gives true, and with 400 held gives false.
        return range.first != 0 && range.first.longValue() == range.second.longValue();
    }

    private static Pair<Long, Long> getCacheLengths(Context context, String url) {
        SimpleCache cache = getCache(context);
        // An unknown length comes back negative and is clamped to 0 below; cached bytes are
        // counted over [0, length) only when a length is known.
        long length = ContentMetadata.getContentLength(cache.getContentMetadata(url));
        return new Pair<>(Math.max(length, 0L), length > 0 ? cache.getCachedBytes(url, 0, length) : 0L);
    }

    public static void preCache(final Context context, final String url) {
        // Runs the removal on an IO thread with no observer, so the caller returns at once and is
        // never told when, or whether, it finished.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                removeCache(context, url, emitter);
            }
        }).subscribeOn(Schedulers.io())
         .subscribe();
    }

    private static void removeCache(Context context, String url, ObservableEmitter emitter) throws Exception {
        getCache(context).removeResource(url);
    }


    private static DataSpec createDataSpec(String url) {
        return new DataSpec(Uri.parse(url), 0);
    }

    /**
     * 视频预缓存
     */
    public static void cacheVideo(final Context context, final String url, final IVideoCacheListener listener) {

        // This check runs on the caller's thread; when it passes, the listener is called
        // synchronously and no download starts.
        if (isCached(context, url)) {
            if (listener != null) {
                listener.cacheComplete();
            }
            Logger.info("VideoCache", "cache already exist");
            return;
        }

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                downloadVideo(url, context, emitter);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Object object) {
                  // Each item is the running count of cached bytes sent by onCacheProgress; it is
                  // only logged.
                  this.logBytes((Long)object);
              }

              public void logBytes(Long value) {
                  Logger.info("VideoCache", "cache bytes " + value);
              }

              @Override
              public void onError(Throwable e) {
                  if (listener != null) {
                      listener.cacheError();
                  }
              }

              @Override
              public void onComplete() {
                  Logger.info("VideoCache", "cache onComplete");
                  if (listener != null) {
                      listener.cacheComplete();
                  }
              }
          });
    }

    private static void downloadVideo(String url, Context context, ObservableEmitter emitter ) throws Exception {
        try {
            DataSpec dataSpec = createDataSpec(url);
            // The source reads over HTTP; wrapping it in a CacheDataSource over the shared cache
            // makes every byte read also be written into the cache.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "callme"),
                    new DefaultBandwidthMeter.Builder(context).build());
            DataSource dataSource = dataSourceFactory.createDataSource();
            // cache() blocks this IO thread until the whole spec (position 0, unbounded length)
            // has been read; the lambda receives progress as it goes.
            new CacheWriter(new CacheDataSource(getCache(context), dataSource), dataSpec, null,
                    (requestLength, bytesCached, newBytesCached) -> {
                        onCacheProgress(emitter, requestLength, bytesCached, newBytesCached);
                    }).cache();
        } catch (IOException e) {
            e.printStackTrace();
            // Turns the failure (an interrupted download too) into onError, so the listener gets cacheError.
            emitter.onError(e);
        }
    }

    private static void onCacheProgress(ObservableEmitter emitter, long requestLength, long bytesCached, long newBytesCached) {
        // Completion is signalled only when progress shows all requested bytes held; e.g. with
        // requestLength 1000, bytesCached 400 emits 400 and bytesCached 1000 completes.
        if (requestLength == bytesCached) {
            emitter.onComplete();
        } else {
            emitter.onNext(bytesCached);
        }
    }

}

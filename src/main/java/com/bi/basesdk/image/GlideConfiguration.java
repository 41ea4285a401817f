/*
 * Configures Glide at startup. applyOptions chooses the decode format, memory caching and disk
 * caching from the device's large memory class and its free external storage. registerComponents
 * installs loaders for network URLs, ImageResource models and quic Uris. The free-storage result
 * is also stored in the static LowStorage.lowStorage flag, which ImageLoader2 reads to turn off
 * disk caching on its own bitmap requests. The RequestOptions built here become Glide's defaults,
 * so the low-RAM downsample and memory-cache skip apply to every load that does not override them.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.image.ImageResource;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.YYLruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.io.InputStream;

import tv.athena.klog.api.KLog;

/**
 * 支持:
 * 1. 内存缓存管理
 * 2. 磁盘缓存管理
 * 3. 通过该类进行注册组件
 */
@GlideModule
@Excludes({OkHttpLibraryGlideModule.class})
public class GlideConfiguration extends AppGlideModule {

    private static final String TAG = "GlideConfiguration";

    // Threshold in MB for getLargeMemoryClass(): with 127, a device reporting 128 counts as having
    // enough RAM and one reporting 96 counts as low-RAM.
    private static int memoryClassLimit = 127;

    @SuppressLint("CheckResult")
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        RequestOptions requestOptions = new RequestOptions();
        // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 decode needs
        // about 2 MB rather than 4 MB.
        requestOptions.format(DecodeFormat.PREFER_RGB_565); // 都使用565的配置
        // Keeps decodes out of Bitmap.Config.HARDWARE, so results are software bitmaps whose
        // pixels can be read.
        requestOptions.disallowHardwareConfig();
        KLog.info(TAG, "GLIDE_MEMORY_CACHE_LIMIT =" + memoryClassLimit);
        // Built on both branches: its bitmap pool size is used at 121 even on low-RAM devices,
        // while its memory cache size is used only on the high-RAM branch.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // Low-RAM devices keep Glide's default memory cache, but every default request skips it
        // and decodes at half scale.
        if (isLowRamDevice(activityManager)) {
            /*
             * 低内存设备与缓存的策略
             */
            KLog.info(TAG, "isLowRamDevice = true");
            // 将bitmap的质量降低了一半
            requestOptions.downsample(HalfScaleDownsample.instance);
            // 跳过内存缓存
            requestOptions.skipMemoryCache(true);
        } else {
            /*
             * 内存充足设备的缓存策略
             */
            KLog.info(TAG, "isLowRamDevice = false");
            // If the base getSize throws IllegalStateException, the entry is logged and counted as
            // 0 bytes, so the exception does not reach Glide's cache bookkeeping.
            builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()) {
                @Override
                protected int getSize(@Nullable Resource<?> item) {
                    try {
                        return super.getSize(item);
                    } catch (IllegalStateException e) {
                        KLog.error(TAG, "Catch Exception! ", e);
                        return 0;
                    }
                }
            });
        }
        // Resources whose targets are garbage-collected without being cleared are not recaptured
        // into Glide's active resources.
        builder.setIsActiveResourceRetentionAllowed(false);

        /*
         * 设置网络缓存策略
         */
        long free_mb = getFreeExternalStorageMb();
        // At or below 100 MB free, disk caching is off for default requests; this includes the 0
        // that getFreeExternalStorageMb returns when storage is not mounted.
        if (free_mb <= 100) {
            LowStorage.lowStorage = true;
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            LowStorage.lowStorage = false;
            // The cache gets a tenth of the free MB, capped at 100: 500 MB free gives 50 MB, and
            // 2000 MB free gives 200, which is capped to 100 MB. The result is then converted to
            // bytes.
            long byteSize = free_mb / 10;
            byteSize = byteSize > 100 ? 100 : byteSize;
            builder.setDiskCache(
                    new DiskLruCacheFactory(
                            DiskCache.getExternalFilesDir(context, "glidecache")
                                    .getAbsolutePath(),
                            byteSize * 1024 * 1024));
            String cachePath = BitmapSaveUtil.getCacheDir(context) + File.separator + "glidecache";
            // The old directory is removed only on this branch, so on low-storage devices it stays
            // in place.
            BitmapSaveUtil.deleteFile(cachePath, true); // 如果有之前的默认缓存路径,则清除
        }
        builder.setBitmapPool(createBitmapPool(calculator.getBitmapPoolSize()));
        KLog.info(TAG, "isLowStorageDevice = %b", LowStorage.lowStorage);

        builder.setDefaultRequestOptions(requestOptions);
        if (BasicConfig.getInstance().isDebuggable()) {
            builder.setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogLevel(Log.WARN);
        }
        KLog.info(TAG, "GlideConfiguration apply Options Success!");
    }

    // A positive computed size gets a YYLruBitmapPool of that many bytes; zero or a negative size
    // falls back to BitmapPoolAdapter, which does not reuse bitmaps.
    private static BitmapPool createBitmapPool(long size) {
        if (size > 0) {
            return new YYLruBitmapPool(size);
        }
        return new BitmapPoolAdapter();
    }

    /**
     * 替换了GlideUrl的加载与Uri的加载流程
     */
    @Override
    public void registerComponents(
            @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // Replace drops every existing GlideUrl-to-InputStream loader, so network fetches,
        // including those QuicUriModelLoader delegates, go through the OkhttpClientMgr client.
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(OkhttpClientMgr.getIns().getOkHttpClient(3)));
        registry.append(
                ImageResource.class,
                InputStream.class,
                new ModelLoaderFactory<ImageResource, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<ImageResource, InputStream> build(
                            @NonNull MultiModelLoaderFactory multiFactory) {
                        // Wraps whichever String-to-InputStream loaders the registry resolves at
                        // build time.
                        return new ImageResourceModelLoader(
                                multiFactory.build(String.class, InputStream.class));
                    }

                    @Override
                    public void teardown() {
                        // Do nothing.
                    }
                });

        // quic 协议
        registry.prepend(
                Uri.class,
                InputStream.class,
                new ModelLoaderFactory<Uri, InputStream>() {
                    @NonNull
                    @Override
                    public ModelLoader<Uri, InputStream> build(
                            @NonNull MultiModelLoaderFactory multiFactory) {
                        // Prepending puts this loader ahead of Glide's built-in Uri loaders. It
                        // claims only quic Uris, so other Uris fall through to the defaults, and
                        // claimed ones reach the OkHttp GlideUrl loader registered above.
                        return new QuicUriModelLoader(
                                multiFactory.build(GlideUrl.class, InputStream.class));
                    }

                    @Override
                    public void teardown() {
                    }
                });
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Modules declared in AndroidManifest are ignored.
        return false;
    }

    // Pre-Lollipop devices always count as low-RAM; on later versions the large memory class is
    // compared with memoryClassLimit.
    private boolean isLowRamDevice(ActivityManager manager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || manager.getLargeMemoryClass() < memoryClassLimit;
    }

    // Asks for half the source dimensions whatever size was requested, so a 1200x800 image targets
    // 600x400, about a quarter of the pixels.
    private static final class HalfScaleDownsample extends DownsampleStrategy {

        private static final HalfScaleDownsample instance =
                new HalfScaleDownsample();

        private HalfScaleDownsample() {
        }

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth,
                int requestedHeight) {
            return 0.5f;
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(
                int sourceWidth, int sourceHeight, int requestedWidth,
                int requestedHeight) {
            // QUALITY rounds the sample size down, so the decoded image is at or above the target
            // size, at the cost of more memory.
            return SampleSizeRounding.QUALITY;
        }
    }

    public static long getFreeExternalStorageMb() {
        long freeMb = 0;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(file.getPath());
            // Integer arithmetic truncates: 4096-byte blocks with 262144 available give 1073741824
            // bytes, divided twice by 1024 to 1024 MB.
            freeMb = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024 / 1024;
        }
        KLog.info(TAG, " %d MB External Storage Left", freeMb);
        return freeMb;
    }

    public static class LowStorage {
        /**
         * Written by applyOptions and read by ImageLoader2's bitmap helpers; it stays false until
         * applyOptions has run.
         */
        public static boolean lowStorage = false;
    }
}

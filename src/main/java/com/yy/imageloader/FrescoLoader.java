/*
 * Wraps Fresco for image loading. initFresco configures the pipeline (disk cache limits, OkHttp
 * networking, bitmap cache sizing and memory trimming) and has to run before any load. The static
 * loaders turn a URL or path into a Uri, build an ImageRequest with resize options, an optional
 * blur and a request listener, then set a controller that reuses the view's old one. The
 * package-private instance methods are what the size callbacks call once a size is known.
 * getFrescoImgFile looks up a URL's file in the disk cache.
 */
package com.yy.imageloader;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yy.commonutil.util.AppCacheFileUtil;
import com.yy.commonutil.util.ScreenUtil;
import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

/**
 * 封装 fresco 的图片加载工具类
 */
public class FrescoLoader {

    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static FrescoLoader instance = new FrescoLoader();

    private FrescoLoader() {
    }

    /**
     * Call once, early: later methods go through Fresco's static pipeline and builders. All
     * low-memory signals are routed into one MemoryTrimmable before the pipeline config is built
     * and Fresco is initialized.
     */
    public static void initFresco(Context context) {
        NoOpMemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        final MemoryTrimmable memoryTrimmable = new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {

                // Trim types are compared by their suggested ratio, so any type whose ratio equals
                // one of the three listed ratios clears the memory caches, and any other type does
                // nothing.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    // Only the in-memory caches are cleared; the disk cache keeps its files.
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        };
        memoryTrimmableRegistry.registerMemoryTrimmable(memoryTrimmable);
        // Registered on the application context so that the callbacks do not depend on any single
        // Activity.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Worked levels: TRIM_MEMORY_BACKGROUND (40) and higher take the background path;
                // TRIM_MEMORY_RUNNING_LOW (10) and RUNNING_CRITICAL (15) take the foreground path;
                // RUNNING_MODERATE (5) and UI_HIDDEN (20) trim nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                        && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                // A system low-memory call counts as a foreground trim, which clears the memory
                // caches.
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        });


        // The disk cache lives in the "image" folder under the FRESCO cache directory and is
        // capped at 20 MB (20 × 1,048,576 = 20,971,520 bytes), 10 MB when disk space is low and 5
        // MB when it is very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(
                        AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.FRESCO))
                .setBaseDirectoryName("image")
                .setMaxCacheSize(20 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();

        // Downsampling is on, and resize and rotation also apply to network images. Bitmap memory
        // cache sizes come from BitmapCacheParamsSupplier using the ActivityManager, and the
        // config carries the trim registry set up above.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, OkhttpClientMgr.getIns().getOkHttpClient(3))
                .setDownsampleEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .build();
        // The registry must be passed in the config before this call. The trim callback above is
        // invoked from the application's component callbacks.
        Fresco.initialize(context, config);
    }

    /**
     * Computed once when the class loads, with integer division: a 1080 px wide screen gives 360,
     * and so does 1081.
     */
    private static final int SAMPLE_SQUARE_SIDE = ScreenUtil.getScreenWidth() / 3;

    public enum SizeType {
        Size_00,
        Size_300,
        Size_120,
        Size_64
    }
    private static List<MemoryTrimmable> memoryTrimmables = new ArrayList<>();

    /**
     * 正方形加载头像，尺寸为屏幕宽度的 1/3
     */
    public static void loadSquareImage(SimpleDraweeView imageView, String avatar) {
        // Sizing the request to a third of the screen width avoids decoding a full-size bitmap for
        // each square thumbnail.
        loadImageWithOptions(imageView, avatar, new ResizeOptions(SAMPLE_SQUARE_SIDE, SAMPLE_SQUARE_SIDE));
    }

    /**
     * 加载图片
     *
     * @param imageView 需要加载图片的 View
     * @param url       图片地址
     * @param options   图片 options，指定宽高避免加载大图
     */
    public static void loadImageWithOptions(SimpleDraweeView imageView, String url, ResizeOptions options) {
        // No controller listener, no blur, and animation plays only for URLs that look animated.
        loadImage(imageView, url, options, null, true, false);
    }

    /**
     * 加载资源文件
     */
    public static void loadResImage(SimpleDraweeView imageView, int resId) {

        //根据资源ID获取Uri
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))
                .build();

        // setImageURI builds a default controller, so no resize options, listener or blur apply to
        // resource images.
        imageView.setImageURI(uri);
    }

    /** Loads the image at its own size, with no listener and no blur, autoplaying animations. */
    public static void loadImage(SimpleDraweeView imageView, String url) {
        loadImage(imageView, url, null, null, true, false);
    }

    /**
     * 加载图片
     * 是否自动播放的规则 不太明确，我们这里认为图片为 webp 或者 gif 格式均需要自动播放。
     * @param autoPlay false不管是什么格式，都不自动播放，true，webp 或者 gif 才自动播放
     */
    public static void loadImage(SimpleDraweeView imageView, String url, ResizeOptions options,
                                 ControllerListener listener, boolean autoPlay, boolean blur) {
        // A null view is ignored. A null or empty URL also returns without touching the view, so
        // whatever image it showed stays.
        if (imageView == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            // The second argument to toUri is not read. Auto-rotate follows the image's
            // orientation data, and null options load at the image's own size.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.
                    newBuilderWithSource(toUri(url, 0))
                    .setAutoRotateEnabled(true) // 自动旋转
                    .setResizeOptions(options)
                    .setRequestListener(
                            new RequestListener() {
                                @Override
                                public void onRequestStart(
                                        ImageRequest request,
                                        Object callerContext,
                                        String requestId,
                                        boolean isPrefetch) {
                                }

                                @Override
                                public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                                }

                                @Override
                                public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                                }

                                @Override
                                public void onRequestCancellation(String requestId) {

                                }

                                @Override
                                public void onProducerStart(String requestId, String producerName) {

                                }

                                @Override
                                public void onProducerEvent(String requestId, String producerName, String producerEventName) {

                                }

                                @Override
                                public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
                                }

                                @Override
                                public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {

                                }

                                @Override
                                public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {
                                }

                                @Override
                                public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

                                }

                                // Returning false tells producers that this listener does not need
                                // their extra maps; all of its other callbacks are empty.
                                @Override
                                public boolean requiresExtraMap(String s) {
                                    return false;
                                }

                            }
                    );

            if (blur) {
                // The blur runs as a postprocessor on the decoded bitmap before display, with 50
                // passed as the blur radius.
                BlurPostprocessor postProcessor = new BlurPostprocessor(imageView.getContext(), 50);
                requestBuilder.setPostprocessor(
                        postProcessor
                );
            }

            // Passing the old controller lets Fresco reuse it rather than allocate a new one,
            // which matters when views are recycled.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build())
                    .setOldController(imageView.getController());

            // The cast is needed because setControllerListener returns the generic builder type,
            // which lacks the pipeline-specific methods used next.
            PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) controllerBuilder.setControllerListener(listener);
            // Both conditions must hold: "a/b.GIF" with autoPlay true animates, while the same URL
            // with autoPlay false, or "a/b.jpg" with autoPlay true, does not start playing.
            builder.setAutoPlayAnimations(isAnimatedUrl(url) && autoPlay);
            DraweeController draweeController = builder.build();
            imageView.setController(draweeController);
        }
    }

    private static boolean isAnimatedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int index = url.lastIndexOf("/");
        if (index < 0 || index >= url.length() - 1) {
            return false;
        }
        url = url.substring(index + 1);
        url = url.toLowerCase();
        return (url.contains(".gif") ||
                url.contains(".webp"));
    }

    public static Uri toUri(String uriString, int storagetype) {
        if (uriString.startsWith("http")
                || uriString.startsWith("res://")
                || uriString.startsWith("asset://")
                || uriString.startsWith("android")
                || uriString.startsWith("content://")) {
            return Uri.parse(uriString);
        }
        return Uri.fromFile(new File(uriString));
    }

    /**
     * Loads with the resize and decode options supplied by ImageSizeCallback. When autoPlay is
     * false the builder keeps its default and animation does not start on its own.
     */
    void setImageWithOptions(DraweeView imageView, Uri uri,
                             @Nullable ResizeOptions options, boolean cacheEnabled, boolean
                                     autoPlay, ImageDecodeOptions decodeOptions) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(decodeOptions)
                .setResizeOptions(options)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController());

        // This listener only logs when the final image is animated; it does not change the view.
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                if (animatable != null) {
                    Log.d("FrescoLoader","onFinalImageSet,imageInfo|animatable==>>>>" + imageInfo + "|" + animatable);
                }
            }

        };
        controllerBuilder.setControllerListener(controllerListener);

        if (autoPlay) {
            controllerBuilder.setAutoPlayAnimations(true);
        }

        imageView.setController(controllerBuilder.build());
    }

    /**
     * 加载图片：动图时设置圆角覆盖色，静图时按位图方式设置圆角
     * @param cornerRadiusDp 圆角半径，单位 dp
     */
    void loadAnimImgAsRound(final DraweeView view, Uri uri, final int overlayColor, final int cornerRadiusDp,
                            @Nullable ResizeOptions options, boolean cacheEnabled) {
        // Animation always starts on its own. The rounding change waits for the final image
        // because only then is it known whether the result is animated.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(options)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setAutoPlayAnimations(true);

        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                // The cast needs the view's hierarchy to be a GenericDraweeHierarchy. Both
                // branches change nothing when the hierarchy has no rounding params, so the view
                // must already be set up for rounding.
                GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) view.getHierarchy();

                if (animatable != null) {
                    // Animated images keep their existing radius and only get the overlay color;
                    // cornerRadiusDp is applied only to still images, after conversion to pixels
                    // by ScreenUtil.dip2px.
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setOverlayColor(overlayColor);
                        // Changing the returned params object is not enough; setRoundingParams
                        // applies them to the hierarchy again.
                        hierarchy.setRoundingParams(roundingParams);
                    }
                } else {
                    RoundingParams roundingParams = hierarchy.getRoundingParams();
                    if (roundingParams != null) {
                        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
                        roundingParams.setCornersRadius(ScreenUtil.dip2px(cornerRadiusDp));
                        hierarchy.setRoundingParams(roundingParams);
                    }
                }
            }
        };
        controllerBuilder.setControllerListener(controllerListener);
        view.setController(controllerBuilder.build());
    }

    /**
     * Builds the encoded cache key from the raw string and checks only the main disk cache, so it
     * returns null when the image is only in memory or not cached at all. The key matches a stored
     * entry only if the string parses to the same Uri the load used, as an http URL does. It needs
     * initFresco to have run.
     */
    public static File getFrescoImgFile(String url) {
        File localFile = null;
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource != null) {
            // Files in the main disk cache come back as file-backed resources, which is why this
            // cast holds.
            localFile = ((FileBinaryResource) resource).getFile();
        }
        if (localFile != null) {
            MLog.debug("FrescoLoader", "getFrescoImgFile : " + localFile.getAbsolutePath());
        }
        return localFile;
    }

}

/*
 * Stamps repeating text onto a video edit by adding one filter per 6-second window until the
 * windows cover the given duration. Both add methods first call prepareEffectPath, which wipes
 * effectDir and unpacks an effect archive into it. A cached downloaded zip named by the current
 * WaterResult's md5 is preferred, with the bundled asset as fallback. The text is the WaterResult
 * name, or "VFly", plus " ID:" and the key, and each method returns the added filter ids in time
 * order.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.material.edit.WaterService;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.log.TaggedLogger;
import com.zalsaza.gpuimagefilter.filter.FilterEditor;
import com.zalsaza.gpuimagefilter.filter.FilterSession;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaterMarkUtil {

    /**
     * Both paths are fixed at construction; each extraction deletes and refills effectDir, and
     * effectFile must be inside the unpacked archive.
     */
    private final String effectDir;
    private final String effectFile;
    /**
     * Built on the first getInstance call; the constructor reads BasicConfig's root dir, so that
     * config must be ready by then.
     */
    private static LazySingleton<WaterMarkUtil> instanceHolder = new LazySingleton<WaterMarkUtil>() {
        @Override
        protected WaterMarkUtil create() {
            return new WaterMarkUtil();
        }
    };

    public static WaterMarkUtil getInstance(){
        return instanceHolder.get();
    }

    private WaterMarkUtil() {
        effectDir = BasicConfig.getInstance().getRootDir() + File.separator + "sodaEffect";
        effectFile = effectDir + File.separator + "effect0.ofeffect";
    }

    /**
     * Returns at least one id: the loop body runs before the end check, so a duration of 0 still
     * adds the window 0 to 6000.
     */
    public List<Integer> addWaterMarkSegments(FilterEditor filter, Context context, String key,
            int durationTime) {
        List<Integer> addedSegments = new ArrayList<>();
        String effectPath = prepareEffectPath(context,key);
        TaggedLogger.info("MaskUtil", "duration " + durationTime + " Path: " + effectPath);

        boolean isFirstSegment = true;
        int maskDuration = 6 * 1000;
        int maskStartTime = 0;
        int maskEndTime = maskDuration;
        WaterResult result = null;
        if (ComponentRegistry.getComponent(WaterService.class) != null) {
            result = ComponentRegistry.getComponent(WaterService.class).getCurWaterResult();
        }
        String name = result != null ? result.name : "VFly";
        // Text becomes "<name> ID:<key>" only for a non-empty key; a null or empty key leaves key2
        // empty, and the filter then gets "" as its text.
        String key2 = !TextUtils.isEmpty(key) ? name + " ID:" + key : key;
        while (true) {
            TaggedLogger.info("MaskUtil", "maskStartTime " +
                    maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + durationTime);
            // Each window gets its own filter; its returned id is used to configure it and is
            // collected for the caller.
            int officialWaterMaskId = filter.addFilter(14, "-1");
            Map<String, Object> unCheckedValues2 = new HashMap<>(2);
            // Only the first window uses location 0; every later one uses 3.
            unCheckedValues2.put("0:Location", isFirstSegment ? 0 : 3);

            if (TextUtils.isEmpty(key2)) {
                unCheckedValues2.put("0:Text", "");
            } else {
                unCheckedValues2.put("0:Text", key2);
            }
            Map<Integer, Object> textMap = new HashMap<>(3);
            textMap.put(2, unCheckedValues2);
            // Key 1 carries the effect file path, key 2 the text parameters, key 64 the start and
            // end of the window in the units of durationTime.
            textMap.put(1, effectPath);

            long[] segments = new long[]{maskStartTime, maskEndTime};
            textMap.put(64, segments);
            filter.updateFilterConf(officialWaterMaskId, textMap);
            TaggedLogger.info("MaskUtil",
                    "official watermark editTickerEffectId " + officialWaterMaskId
                            + " startTime " + maskStartTime + " endTime " + maskEndTime);
            isFirstSegment = false;
            addedSegments.add(officialWaterMaskId);
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + maskDuration;
            // Stops once the next window would start after the duration: 13000 gives 0-6000,
            // 6000-12000 and 12000-18000, then stops at start 18000; 12000 also gives three
            // windows, because 12000 is not greater than 12000.
            if (maskStartTime > durationTime) {
                return addedSegments;
            }
        }
    }

    /**
     * Same windowing as addWaterMarkSegments, but for a FilterSession and a double duration, with
     * begin and end log lines.
     */
    public List<Integer> addOfficialWaterMask(FilterSession filter, Context context, String key,
            double durationTime) {
        List<Integer> addedSegments = new ArrayList<>();

        String effectPath = prepareEffectPath(context,key);

        TaggedLogger.info("MaskUtil", "addOfficialWaterMask begin nickNam=%s, duration=%.2f", key, durationTime);

        boolean isFirstSegment = true;
        int maskDuration = 6 * 1000;
        int maskStartTime = 0;
        int maskEndTime = maskDuration;
        WaterResult result = null;
        if (ComponentRegistry.getComponent(WaterService.class) != null) {
            result = ComponentRegistry.getComponent(WaterService.class).getCurWaterResult();
        }
        String name = result != null ? result.name : "VFly";
        String key2 = !TextUtils.isEmpty(key) ? name + " ID:" + key : key;
        while (true) {
            TaggedLogger.info("MaskUtil", "maskStartTime " +
                    maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + durationTime);
            int officialWaterMaskId = filter.addFilter(14, "-1");
            Map<String, Object> unCheckedValues2 = new HashMap<>(2);
            unCheckedValues2.put("0:Location", isFirstSegment ? 0 : 3);

            if (TextUtils.isEmpty(key2)) {
                unCheckedValues2.put("0:Text", "");
            } else {
                unCheckedValues2.put("0:Text", key2);
            }
            Map<Integer, Object> textMap = new HashMap<>(3);
            textMap.put(2, unCheckedValues2);
            textMap.put(1, effectPath);

            long[] segments = new long[]{maskStartTime, maskEndTime};
            textMap.put(64, segments);
            filter.updateFilterConf(officialWaterMaskId, textMap);
            TaggedLogger.info("MaskUtil",
                    "official watermark editTickerEffectId " + officialWaterMaskId
                            + " startTime " + maskStartTime + " endTime " + maskEndTime);
            isFirstSegment = false;
            addedSegments.add(officialWaterMaskId);
            maskStartTime = maskEndTime;
            maskEndTime = maskEndTime + maskDuration;
            // Compared as double, so a duration of 6000.5 gives the windows 0-6000 and 6000-12000.
            if (!(maskStartTime <= durationTime)) {
                break;
            }
        }

        TaggedLogger.info("MaskUtil", "addOfficialWaterMask end nickNam=%s", key2);
        return addedSegments;
    }


    /**
     * Re-extracts on every call, so each add call replaces whatever effectDir held; the key is
     * passed along but extraction never reads it.
     */
    private String prepareEffectPath(Context context, String key) {
        extractWaterEffect(context, key);

        return effectFile;
    }

    private void extractWaterEffect(Context context, String key) {
        // Deleting first keeps files from an earlier archive from mixing with the new one.
        BasicFileUtils.removeDir(effectDir);

        WaterResult result = null;
        if (ComponentRegistry.getComponent(WaterService.class) != null) {
            // A missing WaterService or a null result skips the cached-file attempt and goes
            // straight to the bundled asset.
            result = ComponentRegistry.getComponent(WaterService.class).getCurWaterResult();
        }

        File zipFile = new File(effectDir, "waterEffect.zip");
        boolean hasCopied = false;

        //尝试复制缓存的后台下发的水印文件
        if (result != null) {
            File cacheDir33 = AppCacheFileUtil.getCacheDir(".waterUpdate");
            File cacheFile = new File(cacheDir33, result.md5 + ".zip");
            // A copy failure is logged and leaves hasCopied false, so the bundled asset is
            // unpacked instead.
            if (cacheFile.exists()) {
                try {
                    CommonFileUtils.copyFile(cacheFile, zipFile);
                    hasCopied = true;
                } catch (Exception e) {
                    TaggedLogger.error("MaskUtil", e, "复制下发的水印文件失败");
                }
            }
        }

        //缓存的后台下发文件复制不成功，使用安装的时候自带的zip
        if (hasCopied) {
            // Both branches unpack into effectDir, so effectFile's path stays the same whichever
            // archive was used.
            CommonFileUtils.unzipFile(zipFile.getPath(), effectDir);
        } else {
            CommonFileUtils.unzipAssetFile(context, "waterEffect.zip",
                    effectDir);
        }
    }
}

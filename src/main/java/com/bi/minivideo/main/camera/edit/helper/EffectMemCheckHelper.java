/*
 * Tracks how much available memory each applied effect seems to consume and decides whether
 * another effect may be used. start() resets the shared static counters and records the baseline
 * available memory. Each effect is bracketed by onEffectStart() and onEffectEnd(), which sample
 * available memory and store the difference per effect. onEffectRemoved() gives that amount back,
 * and checkMemory() compares the running total and current memory against fixed limits.
 */
package com.bi.minivideo.main.camera.edit.helper;

import android.content.Context;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectParams;
import com.bi.minivideo.main.camera.edit.utils.MemoryUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录各效果占用的内存，并判断是否还能继续使用效果
 */
public class EffectMemCheckHelper {

    private static final String TAG = "EffectMemCheckHelper";

    /**
     * Static, so the count and the total are shared by every instance and reset only by start().
     */
    private static int checkCount = 0;
    private static long totalEffectMemory = 0;
    private static long startAvailMemory;

    private Map<RecoverEffectParams, Long> effectMemoryMap = new HashMap<>();

    private long startMemory;
    private Context context;

    private boolean checkEnabled;

    public EffectMemCheckHelper(Context context) {
        this.context = context;
        this.checkEnabled = false;
    }

    public static void start(Context context) {
        checkCount = 0;
        totalEffectMemory = 0;
        startAvailMemory = MemoryUtils.getAvailMemory(context);

        MLog.info(TAG, "Edit Start AvailMemory: %s ", startAvailMemory / (1024L * 1024L));
    }

    /**
     * With checking off, more than 2048M total memory, or fewer than 5 passes so far, the result
     * is true. Otherwise the effect total must stay below 200M and current memory must stay above
     * 60% of the baseline: a 1000M baseline with 550M now gives false.
     */
    public boolean checkMemory() {
        boolean result = true;
        long currentAvailMemory = MemoryUtils.getAvailMemory(context);

        long totalMemory = MemoryUtils.getTotalMemory(context);
        boolean isEffectMemorySafe = totalEffectMemory < 200L * 1024L * 1024L;
        boolean availMemorySafe = currentAvailMemory > startAvailMemory * 0.6d;

        //未开启检测、总内存2G以上或可用次数不足5次时,效果不做限制
        if (!checkEnabled || totalMemory > 2048L * 1024L * 1024L || checkCount < 5) {
            result = true;
        } else {
            //累计效果内存不到200M且可用内存高于初始的60%时，则效果可用
            result = isEffectMemorySafe && availMemorySafe;
        }

        // Only passing checks are counted, so the first five passes are free and removals lower
        // the count again.
        if (result) {
            checkCount++;
        }

        MLog.info(TAG, "total use:%dM, available:%b, count:%d, current mem:%d, is check:%b", totalEffectMemory / (1024L * 1024L), result, checkCount, currentAvailMemory / (1024L * 1024L), checkEnabled);
        return result;
    }

    public void resume() {

    }

    public void pause() {

    }

    /**
     * The lookup uses the key's equals/hashCode; an effect that was never recorded changes
     * nothing.
     */
    public void onEffectRemoved(RecoverEffectParams effect) {
        Long effectEffectMemory = effectMemoryMap.get(effect);
        if (effectEffectMemory != null) {
            totalEffectMemory -= effectEffectMemory;
            checkCount--;
            effectMemoryMap.remove(effect);
            MLog.info(TAG, "effect remove, release mem:%d", effectEffectMemory / (1024L * 1024L));
        }
    }

    public void onEffectStart() {
        startMemory = MemoryUtils.getAvailMemory(context);
        MLog.info(TAG, "effect start, avail mem:%d", startMemory / (1024 * 1024));
    }

    public void onEffectEnd(RecoverEffectParams effect) {
        long endMemory = MemoryUtils.getAvailMemory(context);
        // A negative difference (memory grew during the effect) counts as 0, so the total never
        // shrinks here; this needs onEffectStart() first to set startMemory.
        long memUsed = startMemory - endMemory >= 0 ? startMemory - endMemory : 0;
        totalEffectMemory += memUsed;
        effectMemoryMap.put(effect, memUsed);
        MLog.info(TAG, "effect end, use mem:%d", memUsed / (1024 * 1024));
    }

    /**
     * 内存不足时，调用此监听接口告诉应用层
     */
    public interface OnMemoryLackingListener {
        void onMemoryLacking();
    }
}

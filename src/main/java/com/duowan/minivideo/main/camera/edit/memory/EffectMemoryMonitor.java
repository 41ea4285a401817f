package com.duowan.minivideo.main.camera.edit.memory;

import android.content.Context;

import com.bi.minivideo.main.camera.edit.utils.MemoryUtils;
import com.duowan.minivideo.main.camera.edit.model.EffectSessionState;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The memory the brush panel's effects take while the panel shows (start .. end): each effect's
 * share is the available memory it took between onEffectAdding and addEffect. Effects may be
 * added while their total stays under 200 MiB and the available memory above 60% of that at the
 * start; a phone of more than 2 GiB, and the first five effects, are not limited.
 */
public class EffectMemoryMonitor {
    private static final String TAG = "EffectMemoryMonitor";

    private final Context context;
    private final Map<EffectSessionState, Long> effectMemory = new HashMap<>();
    private long startAvailMemory;
    private long addingAvailMemory;
    private long totalEffectMemory;
    private boolean monitoring;

    public EffectMemoryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        startAvailMemory = MemoryUtils.getAvailMemory(context);
        monitoring = true;
    }

    public void end() {
        monitoring = false;
    }

    public boolean hasEnoughMemory() {
        if (!monitoring || effectMemory.size() < 5 || MemoryUtils.getTotalMemory(context) > 2048L * 1024L * 1024L) {
            return true;
        }
        long available = MemoryUtils.getAvailMemory(context);
        boolean enough = totalEffectMemory < 200L * 1024L * 1024L && available > startAvailMemory * 0.6d;
        MLog.info(TAG, "effects %d use %dM, available %dM: %b", effectMemory.size(), totalEffectMemory >> 20, available >> 20, enough);
        return enough;
    }

    public void onEffectAdding() {
        addingAvailMemory = MemoryUtils.getAvailMemory(context);
    }

    public void addEffect(EffectSessionState effect) {
        long used = Math.max(0, addingAvailMemory - MemoryUtils.getAvailMemory(context));
        totalEffectMemory += used;
        effectMemory.put(effect, used);
    }

    public void removeEffect(EffectSessionState effect) {
        Long used = effectMemory.remove(effect);
        if (used != null) {
            totalEffectMemory -= used;
        }
    }
}

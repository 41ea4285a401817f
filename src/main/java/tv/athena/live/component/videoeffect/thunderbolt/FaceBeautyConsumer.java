/*
 * Applies EffectRender settings to a BeautyFilter that is registered with the video engine as a
 * capture-texture observer. consume() can run before register(). In that case the render is only
 * cached, and register() replays it 500 ms after it creates the filter. unregister() drops the
 * filter, clears the cache and cancels any pending replay, so the next register() starts with no
 * settings. Face-lift strengths are kept in one map that is passed whole to the filter, so a value
 * set earlier is sent again with each later update.
 */
package tv.athena.live.component.videoeffect.thunderbolt;

import android.os.Handler;
import android.os.Looper;

import com.yy.mediaframework.facedetection.IPreProcessListener;

import java.util.HashMap;

import tv.athena.live.component.videoeffect.render.EffectRender;
import tv.athena.live.component.videoeffect.render.IVideoEngineAgent;
import tv.athena.live.component.videoeffect.thunderbolt.beauty.BeautyFilter;

public class FaceBeautyConsumer {
    private BeautyFilter beautyFilter;
    private IVideoEngineAgent engineAgent;
    /**
     * The last render that arrived while no filter existed. It is cleared whenever a render is
     * actually applied.
     */
    private EffectRender cachedRender;
    //美型参数(效果类型 -> 强度)
    private HashMap<Integer, Float> faceLiftValues = new HashMap<Integer, Float>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread and checks both fields again, because they may have changed between
     * posting and running.
     */
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (cachedRender != null && beautyFilter != null) {
                consume(cachedRender);
            }
        }
    };

    public FaceBeautyConsumer(IVideoEngineAgent engineAgent) {
        this.engineAgent = engineAgent;
    }

    /**
     * Creates a fresh filter on every call. A render that was cached earlier is applied after the
     * delay, not at once.
     */
    public void register() {
        if (engineAgent != null) {
            VideoEffectLog.info("FaceBeautyConsumer", "GPUImageBeautyOrangeFilter register");
            beautyFilter = new BeautyFilter();
            engineAgent.registerVideoCaptureTextureObserver(beautyFilter);
            if (cachedRender != null) {
                VideoEffectLog.info("FaceBeautyConsumer", "Delay to restore mCacheThunderRender: " + cachedRender);
                mainHandler.postDelayed(restoreRunnable, 500);
            }
        }
    }

    public void unregister() {
        if (engineAgent != null) {
            VideoEffectLog.info("FaceBeautyConsumer", "GPUImageBeautyOrangeFilter unRegister");
            engineAgent.unRegisterVideoCaptureTextureObserver();
        }
        beautyFilter = null;
        cachedRender = null;
        mainHandler.removeCallbacks(restoreRunnable);
    }

    /**
     * Has no effect before register() or after unregister(), because the listener is passed only
     * to the current filter.
     */
    public void setPreProcessListener(IPreProcessListener iPreProcessListener){
        if (beautyFilter != null){
            beautyFilter.setListener(iPreProcessListener);
        }
    }

    /**
     * With no filter, the render is cached and replaces any earlier one, including when it is
     * null.
     */
    public void consume(EffectRender effectRender) {
        if (beautyFilter == null) {
            VideoEffectLog.info("FaceBeautyConsumer", "GpuBeauty null");
            cachedRender = effectRender;
            return;
        }
         // A null render resets the filter: no sticker, an empty lookup table and a smoothing
         // strength of 0. Thin-face and the face-lift map are left as they are.
         if (effectRender == null) {
            cachedRender = null;
             beautyFilter.setStickerPath(null);
             beautyFilter.setLookupTable("");
             beautyFilter.setBeautyParam(0);
            VideoEffectLog.info("FaceBeautyConsumer", "consume null param");
        } else {
            cachedRender = null;
            VideoEffectLog.info("FaceBeautyConsumer", "consume->" + effectRender);
            // Each block below applies a field only when it differs from the builder default, so
            // settings left unset keep their current value on the filter.
            if (effectRender.stickerDirPath != "invalid") {
                beautyFilter.setStickerPath(effectRender.stickerDirPath);
            }
            if (effectRender.arGiftDirPath != "invalid") {
                // The gift path is taken as a folder. For example, "/x/gift" becomes
                // "/x/gift/effect0.ofeffect".
                beautyFilter.setGiftEffect(effectRender.arGiftDirPath + "/effect0.ofeffect");
            }
            if (effectRender.lookupTablePath != "invalid") {
                 beautyFilter.setLookupTable(effectRender.lookupTablePath);
                // Setting a lookup table also stores a fixed 0.75 under key 101 and sends the
                // whole map.
                faceLiftValues.put(101, 0.75f);
                 beautyFilter.setFaceLiftValue(faceLiftValues);
            }

            if (effectRender.thinFaceParam != -1) {
                 beautyFilter.setThinFaceParam(effectRender.thinFaceParam);
            }

            if (effectRender.beautyParam != -1) {
                beautyFilter.setBeautyParam(effectRender.beautyParam);
            }

            if (effectRender.bigEyeParam != -1) {
                // Stored under key 18 next to any key 101 value, and the combined map is sent.
                faceLiftValues.put(18, effectRender.bigEyeParam);
                  beautyFilter.setFaceLiftValue(faceLiftValues);
            }
        }

    }

    public void release() {

    }

}

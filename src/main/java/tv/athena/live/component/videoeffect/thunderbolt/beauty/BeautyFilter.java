package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import com.yy.mediaframework.facedetection.IPreProcessListener;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty processor on the capture texture: it keeps the sticker, AR gift effect, lookup table (filter),
 * skin smoothing, thin face and face-lift values it is set. Drawing them is the effect engine's (OrangeFilter's)
 * work on the GPU: no frame is changed here.
 */
public class BeautyFilter implements IGPUProcess {
    private String stickerPath;
    private String giftEffect;
    private String lookupTable = "";
    private float beautyParam;
    private float thinFaceParam;
    private final Map<Integer, Float> faceLiftValues = new HashMap<>();
    private IPreProcessListener listener;

    public void setStickerPath(String path) {
        stickerPath = path;
    }

    public void setGiftEffect(String effectPath) {
        giftEffect = effectPath;
    }

    public void setLookupTable(String path) {
        lookupTable = path;
    }

    public void setBeautyParam(float level) {
        beautyParam = level;
    }

    public void setThinFaceParam(float level) {
        thinFaceParam = level;
    }

    /** Face-lift strengths by effect type (18 bigger eyes, 101 the filter's face shape). */
    public void setFaceLiftValue(Map<Integer, Float> values) {
        faceLiftValues.clear();
        faceLiftValues.putAll(values);
    }

    public void setListener(IPreProcessListener listener) {
        this.listener = listener;
    }

    public Map<Integer, Float> getFaceLiftValues() {
        return faceLiftValues;
    }
}

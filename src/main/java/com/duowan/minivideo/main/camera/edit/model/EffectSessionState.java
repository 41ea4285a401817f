package com.duowan.minivideo.main.camera.edit.model;

/**
 * The run-time state of one applied effect session (which effect, over which span of the video),
 * as RecoverEffectSession stores and restores it.
 */
public class EffectSessionState {
    public int mEffectSessionId;
    public int mEffectApplyId;
    public int mAudioPlayId;
    public int mParamId;
    public int mStartPoint;
    public int mEndPoint;
    public int mEffectType;
    public int mIconId;
    public LocalEffectItem localEffect;
}

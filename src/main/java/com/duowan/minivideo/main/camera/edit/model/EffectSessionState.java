package com.duowan.minivideo.main.camera.edit.model;

import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;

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

    /**
     * The state of a session stored in the draft's edit part (whose effects are com.bi's
     * RecoverEffectSession); of its effect only the sign, tag and info id come back.
     */
    public static EffectSessionState of(RecoverEffectSession session) {
        EffectSessionState state = new EffectSessionState();
        state.mEffectSessionId = session.mEffectSessionId;
        state.mEffectApplyId = session.mEffectApplyId;
        state.mAudioPlayId = session.mAudioPlayId;
        state.mParamId = session.mParamId;
        state.mStartPoint = session.mStartPoint;
        state.mEndPoint = session.mEndPoint;
        state.mEffectType = session.mEffectType;
        state.mIconId = session.mIconId;
        state.localEffect = new LocalEffectItem();
        state.localEffect.signColor = session.signColor;
        state.localEffect.signIconPath = session.signIconPath;
        state.localEffect.exclusiveTag = session.exclusiveTag;
        state.localEffect.info = new EffectItem();
        state.localEffect.info.id = session.mEffectInfoId;
        return state;
    }

    /** The stored form of this session (a new record: its id is 0). */
    public RecoverEffectSession toRecoverSession() {
        RecoverEffectSession session = new RecoverEffectSession();
        session.mEffectSessionId = mEffectSessionId;
        session.mEffectApplyId = mEffectApplyId;
        session.mAudioPlayId = mAudioPlayId;
        session.mParamId = mParamId;
        session.mStartPoint = mStartPoint;
        session.mEndPoint = mEndPoint;
        session.mEffectType = mEffectType;
        session.mIconId = mIconId;
        session.signIconPath = localEffect.signIconPath;
        session.signColor = localEffect.signColor;
        session.exclusiveTag = localEffect.exclusiveTag;
        session.mEffectInfoId = localEffect.info.id;
        return session;
    }
}

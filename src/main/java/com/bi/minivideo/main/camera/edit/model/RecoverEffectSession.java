/*
 * ObjectBox entity for one effect restore record. It stores the ids and points of a
 * RecoverEffectParams plus the few LocalEffectItem fields needed to rebuild it. fromParams
 * flattens a params object into columns. toParams rebuilds one with a new LocalEffectItem and
 * EffectItem that carry only the saved values. The copy constructor duplicates a record.
 * RecoverEffectSessionCursor writes these fields, and RecoverEffectSession_ describes them.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.BaseEntity;
import com.google.common.base.Objects;

import io.objectbox.annotation.Entity;

/**
 * 特效恢复存储实体
 */
@Entity
public class RecoverEffectSession extends BaseEntity {
    public int mEffectSessionId;
    public int mEffectApplyId;
    public int mAudioPlayId;
    public int mParamId;
    public int mStartPoint;
    public int mEndPoint;
    public int mEffectType;

    public int mIconId;

    public String signIconPath;
    public int signColor;
    public String exclusiveTag;
    public int mEffectInfoId;

    // 恢复特效具体过程信息
    public String resultJson;

    public RecoverEffectSession() {
    }

    /**
     * Copies every stored column except the key id, which the copy keeps at its own value.
     */
    public RecoverEffectSession(RecoverEffectSession recoverEffectSession) {
        mEffectSessionId = recoverEffectSession.mEffectSessionId;
        mEffectApplyId = recoverEffectSession.mEffectApplyId;
        mAudioPlayId = recoverEffectSession.mAudioPlayId;
        mParamId = recoverEffectSession.mParamId;
        mStartPoint = recoverEffectSession.mStartPoint;
        mEndPoint = recoverEffectSession.mEndPoint;
        mEffectType = recoverEffectSession.mEffectType;
        mIconId = recoverEffectSession.mIconId;
        signIconPath = recoverEffectSession.signIconPath;
        signColor = recoverEffectSession.signColor;
        exclusiveTag = recoverEffectSession.exclusiveTag;
        mEffectInfoId = recoverEffectSession.mEffectInfoId;
        resultJson = recoverEffectSession.resultJson;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecoverEffectSession that = (RecoverEffectSession) o;
        // Unlike RecoverEffectParams.equals, mEffectInfoId is not compared. Two sessions with
        // different effects but the same session, param, points and type are therefore equal.
        return mEffectSessionId == that.mEffectSessionId &&
                    mParamId == that.mParamId &&
                    mStartPoint == that.mStartPoint &&
                    mEndPoint == that.mEndPoint &&
                    mEffectType == that.mEffectType;

    }

    @Override
    public int hashCode() {
        // Hashes exactly the five fields that equals compares.
        return Objects.hashCode(mEffectSessionId, mParamId, mStartPoint, mEndPoint, mEffectType);
    }

    public RecoverEffectParams toParams() {
        RecoverEffectParams params = new RecoverEffectParams();
        params.sessionId = mEffectSessionId;
        params.applyId = mEffectApplyId;
        params.audioPlayId = mAudioPlayId;
        params.paramId = mParamId;
        params.endPoint = mEndPoint;
        params.startPoint = mStartPoint;
        params.effectType = mEffectType;
        params.iconId = mIconId;
        params.resultJson = resultJson;

        // The rebuilt LocalEffectItem carries only the sign color, icon path, tag and effect id.
        // info is assigned directly rather than through setInfo, so no extension JSON is parsed
        // and every other field keeps its default.
        params.effectItem = new LocalEffectItem();
        params.effectItem.signColor = signColor;
        params.effectItem.signIconPath = signIconPath;
        params.effectItem.exclusiveTag = exclusiveTag;
        params.effectItem.info = new EffectItem();
        params.effectItem.info.id = mEffectInfoId;
        return params;
    }

    /**
     * params.effectItem and its info must be non-null, because their fields are read. A round trip
     * of fromParams(s.toParams()) reproduces every field of s except id.
     */
    public static RecoverEffectSession fromParams(RecoverEffectParams params) {
        RecoverEffectSession recoverEffectParams = new RecoverEffectSession();
        recoverEffectParams.mEffectSessionId = params.sessionId;
        recoverEffectParams.mEffectApplyId = params.applyId;
        recoverEffectParams.mAudioPlayId = params.audioPlayId;
        recoverEffectParams.mParamId = params.paramId;
        recoverEffectParams.mStartPoint = params.startPoint;
        recoverEffectParams.mEndPoint = params.endPoint;
        recoverEffectParams.mEffectType = params.effectType;
        recoverEffectParams.mIconId = params.iconId;
        recoverEffectParams.signIconPath = params.effectItem.signIconPath;
        recoverEffectParams.signColor = params.effectItem.signColor;
        recoverEffectParams.exclusiveTag = params.effectItem.exclusiveTag;
        recoverEffectParams.mEffectInfoId = params.effectItem.info.id;
        recoverEffectParams.resultJson = params.resultJson;
        return recoverEffectParams;
    }
}

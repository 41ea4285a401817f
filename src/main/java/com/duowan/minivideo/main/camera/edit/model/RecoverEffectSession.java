/*
 * Stores one recoverable effect session as a database entity and converts it to and from the
 * in-memory EffectSessionState. The plain int and String fields are what gets persisted. The
 * nested effect objects of a state are flattened into four of those fields: signIconPath,
 * signColor, exclusiveTag and mEffectInfoId. Equality deliberately looks at only five of the
 * fields.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.BaseEntity;
import com.google.common.base.Objects;

import io.objectbox.annotation.Entity;

/**
 * Each public field below is one stored property, and RecoverEffectSession_ describes them under
 * the same names. The id used for storage is inherited from BaseEntity.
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

    public RecoverEffectSession() {}

    /**
     * Copies every field declared in this class but not the inherited id, so the copy keeps
     * whatever id the base constructor gives it. Both strings are shared by reference.
     */
    public RecoverEffectSession(RecoverEffectSession object) {
        this.mEffectSessionId = object.mEffectSessionId;
        this.mEffectApplyId = object.mEffectApplyId;
        this.mAudioPlayId = object.mAudioPlayId;
        this.mParamId = object.mParamId;
        this.mStartPoint = object.mStartPoint;
        this.mEndPoint = object.mEndPoint;
        this.mEffectType = object.mEffectType;
        this.mIconId = object.mIconId;
        this.signIconPath = object.signIconPath;
        this.signColor = object.signColor;
        this.exclusiveTag = object.exclusiveTag;
        this.mEffectInfoId = object.mEffectInfoId;
    }

    /**
     * Only session id, param id, start point, end point and effect type take part. Two sessions
     * that differ only in apply id, audio id, icon, sign fields, info id or stored id compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecoverEffectSession that = (RecoverEffectSession) o;
        return mEffectSessionId == that.mEffectSessionId &&
                mParamId == that.mParamId &&
                mStartPoint == that.mStartPoint &&
                mEndPoint == that.mEndPoint &&
                mEffectType == that.mEffectType;
    }

    /**
     * Hashes exactly the five fields that equals compares, so equal sessions always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(mEffectSessionId, mParamId, mStartPoint, mEndPoint, mEffectType);
    }

    /**
     * Builds a fresh state with new LocalEffectItem and EffectItem objects, so nothing is shared
     * with this session.
     */
    public EffectSessionState toEffectSessionState() {
        EffectSessionState state = new EffectSessionState();
        state.mEffectSessionId = mEffectSessionId;
        state.mEffectApplyId = mEffectApplyId;
        state.mAudioPlayId = mAudioPlayId;
        state.mParamId = mParamId;
        state.mStartPoint = mStartPoint;
        state.mEndPoint = mEndPoint;
        state.mEffectType = mEffectType;
        state.mIconId = mIconId;

        state.localEffect = new LocalEffectItem();
        state.localEffect.signColor = signColor;
        state.localEffect.signIconPath = signIconPath;
        state.localEffect.exclusiveTag = exclusiveTag;

        // Only the info id is restored. Every other EffectItem field keeps its default, so a round
        // trip through this class loses them.
        state.localEffect.info = new EffectItem();
        state.localEffect.info.id = mEffectInfoId;
        return state;
    }

    /**
     * Requires state.localEffect and state.localEffect.info to be non-null; otherwise the reads
     * below throw a NullPointerException.
     */
    public static RecoverEffectSession fromSessionState(EffectSessionState state) {
        RecoverEffectSession session = new RecoverEffectSession();
        session.mEffectSessionId = state.mEffectSessionId;
        session.mEffectApplyId = state.mEffectApplyId;
        session.mAudioPlayId = state.mAudioPlayId;
        session.mParamId = state.mParamId;
        session.mStartPoint = state.mStartPoint;
        session.mEndPoint = state.mEndPoint;
        session.mEffectType = state.mEffectType;
        session.mIconId = state.mIconId;
        session.signIconPath = state.localEffect.signIconPath;
        session.signColor = state.localEffect.signColor;
        session.exclusiveTag = state.localEffect.exclusiveTag;
        session.mEffectInfoId = state.localEffect.info.id;
        return session;
    }
}

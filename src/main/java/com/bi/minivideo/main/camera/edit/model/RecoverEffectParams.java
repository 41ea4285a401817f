/*
 * In-memory form of a saved effect restore: session and param ids, the start and end points, the
 * effect type, the resulting JSON and the LocalEffectItem it applies. It is converted to and from
 * RecoverEffectSession for storage.
 */
package com.bi.minivideo.main.camera.edit.model;

import com.bi.minivideo.opt.BaseEntity;
import com.google.common.base.Objects;

public class RecoverEffectParams extends BaseEntity {
    public int sessionId;
    public int applyId;
    public int audioPlayId;
    public int paramId;
    public int startPoint;
    public int endPoint;
    public int effectType;
    public int iconId;

    public LocalEffectItem effectItem;

    // 恢复特效具体过程信息
    public String resultJson;

    public RecoverEffectParams() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecoverEffectParams that = (RecoverEffectParams) o;
        // Equality uses sessionId, paramId, both points, effectType and the effect's info id.
        // applyId, audioPlayId, iconId and resultJson are ignored.
        return sessionId == that.sessionId &&
                paramId == that.paramId &&
                startPoint == that.startPoint &&
                endPoint == that.endPoint &&
                effectType == that.effectType &&
                effectItem.info.id == that.effectItem.info.id;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects hash alike. A missing
        // effectItem or info contributes null to the hash.
        return Objects.hashCode(sessionId, paramId,
                effectItem == null || effectItem.info == null ? null : effectItem.info.id,
                startPoint, endPoint, effectType);
    }
}

// Stand-in for the ymr video SDK (com.zalsaza, not served): the sticker effects of an edit preview under
// the names the soda edit screen calls them; each call is the effect session call of VideoFilterWrapper
// (the player's filter session keeps the effects; nothing is drawn).
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.utils.FilterInfo;

import java.util.Map;

public abstract class StickerEffectFilter extends VideoFilterWrapper {

    /** Told the info (its duration) of each effect added to a session. */
    public interface FilterInfoListener {
        void onFilterInfo(int sessionId, FilterInfo info);
    }

    public int createEffectId() {
        return b();
    }

    public int obtainEffectId(String exclusiveTag) {
        return a(exclusiveTag);
    }

    public int setEditStickerEffectPath(String effectPath, int sessionId, boolean visible) {
        return a(effectPath, sessionId, visible);
    }

    public int addStickerEffectAtPosition(String effectPath, int sessionId, float x, float y, float rotation, float scale, boolean visible) {
        return a(effectPath, sessionId, x, y, rotation, scale, visible);
    }

    public void changeEditStickerEffectParam(float x, float y, float rotation, float scale, int paramId, int sessionId, boolean visible) {
        a(x, y, rotation, scale, paramId, sessionId, visible);
    }

    public void setEffectConfig(int sessionId, Map<String, Object> config) {
        a(sessionId, config);
    }

    public void setEffectTimeRange(long start, long end, int paramId, int sessionId) {
        a(start, end, paramId, sessionId);
    }

    public void setEffectFadeoutTimeRange(long start, long end, long fadeout, int paramId, int sessionId) {
        a(start, end, fadeout, paramId, sessionId);
    }

    public void setEffectColor(int sessionId, int paramId, float r, float g, float b) {
        a(sessionId, paramId, r, g, b);
    }

    public void setEffectResources(String[] resources, int paramId, int sessionId) {
        a(resources, paramId, sessionId);
    }

    public void setEffectVisible(int sessionId, boolean visible) {
        a(sessionId, visible);
    }

    public void removeEffectParam(int paramId, int sessionId) {
        a(paramId, sessionId);
    }

    public void changeWebResourceFile() {
        d();
    }

    public void setFilterInfoListener(FilterInfoListener listener) {
        a(listener == null ? null : (VideoFilterWrapper.FilterInfoListener) (sessionId, info) -> listener.onFilterInfo(sessionId, new FilterInfo(info.g.duration)));
    }
}

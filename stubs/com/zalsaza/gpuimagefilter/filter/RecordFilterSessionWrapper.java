// Stand-in for the com.zalsaza media SDK (not served): the camera's filter session, with the effect
// ("game") filters and the video of a merged-video effect. It keeps what it is told; nothing runs.
package com.zalsaza.gpuimagefilter.filter;

import java.util.HashMap;
import java.util.Map;

public class RecordFilterSessionWrapper extends FilterSessionWrapper {

    /** The effect ("game") filter type. */
    public static final int GAME_FILTER_TYPE = 9;

    private final Map<Integer, Integer> gameStates = new HashMap<>();
    private final Map<Integer, GameEventFilter.OnEventListener> luaCallbacks = new HashMap<>();
    private final Map<Integer, MaskVideoFilter.MaskVideoEventCallBack> maskCallbacks = new HashMap<>();
    private final Map<Integer, String> gameJson = new HashMap<>();
    private String gameData;
    private int videoPosition;
    private float volume = 1f;
    private boolean muted;
    private int voiceChangeMode;

    /** Adds an effect filter for the effect at path; returns its id. */
    public synchronized int addGame(String path) {
        int id = addFilter(GAME_FILTER_TYPE, "-1");
        gameJson.put(id, path);
        return id;
    }

    public synchronized void removeGame(int gameId) {
        removeFilter(gameId);
        gameStates.remove(gameId);
        luaCallbacks.remove(gameId);
        gameJson.remove(gameId);
    }

    public synchronized void setGameState(int gameId, int state) {
        gameStates.put(gameId, state);
    }

    public synchronized int getGameState(int gameId) {
        Integer state = gameStates.get(gameId);
        return state == null ? 0 : state;
    }

    public synchronized void setLuaCallback(int gameId, GameEventFilter.OnEventListener listener) {
        luaCallbacks.put(gameId, listener);
    }

    public synchronized void setGameWithJson(int index, String jsonPath) {
        gameJson.put(index, jsonPath);
    }

    public synchronized void setGameData(String jsonData) {
        gameData = jsonData;
    }

    public synchronized String getGameData() {
        return gameData;
    }

    public synchronized void resetGame() {
        gameStates.clear();
        gameData = null;
    }

    public synchronized void setMaskVideoCallback(int effectId, MaskVideoFilter.MaskVideoEventCallBack callBack) {
        maskCallbacks.put(effectId, callBack);
    }

    public synchronized void seekVideoTo(int position) {
        videoPosition = position;
    }

    public synchronized int getVideoPosition() {
        return videoPosition;
    }

    public synchronized void setVolume(float volume) {
        this.volume = volume;
    }

    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
    }

    public synchronized void setVoiceChangeMode(int mode) {
        voiceChangeMode = mode;
    }

    public synchronized int getVoiceChangeMode() {
        return voiceChangeMode;
    }

    public synchronized boolean isMuted() {
        return muted;
    }
}

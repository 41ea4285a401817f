/*
 * Turns raw Lua messages into typed callbacks. onEvent reads the numeric code from the
 * already-parsed LuaEvent and checks that it lies in the game range 0..1000. It then parses the
 * same JSON string again into the payload class for that code and passes the result to the
 * matching abstract handler. Subclasses only implement the handlers. Codes in range without a
 * branch, such as GAME_INIT and RECOVER_GAME, reach no handler.
 */
package com.duowan.minivideo.main.camera.record.lua.game;

import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.duowan.minivideo.main.camera.record.lua.LuaEventListener;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaGameEventListener implements LuaEventListener {

    /** Game 数据的监听事件 */
    @Override
    public void onEvent(String data, LuaEvent event) {
        // 游戏功能
        if (event.event >= LuaGameEvent.LUAGAMEMINEVENT &&
                event.event <= LuaGameEvent.LUAGAMEMAXEVENT) {
            // The full JSON string is parsed a second time so that the payload fields beyond the
            // base LuaEvent are filled. The event argument supplies only the code.
            if (event.event == LuaGameEvent.GAME_START) { //开始游戏
                onGameStart(JsonUtils.fromJson(data, LuaGameEvent.GameStartEvent.class));
            } else if (event.event == LuaGameEvent.GAME_BACKGROUND_MUSIC) { //播放背景音乐
                onBackgroundMusic(JsonUtils.fromJson(data, LuaGameEvent.GameMusicEvent.class));
            } else if (event.event == LuaGameEvent.GAME_MAGIC_MUSIC) { //特效音频
                // GAME_MAGIC_MUSIC goes to onSceneMusic with GameSceneMusicEvent, while
                // GAME_BACKGROUND_MUSIC uses the larger GameMusicEvent.
                onSceneMusic(JsonUtils.fromJson(data, LuaGameEvent.GameSceneMusicEvent.class));
            } else if (event.event == LuaGameEvent.GAME_NOTICE) { //游戏提醒
                onGameNotice(JsonUtils.fromJson(data, LuaGameEvent.GameNoticeEvent.class));
            } else if (event.event == LuaGameEvent.GAME_END) { //游戏结束
                onGameEnd(JsonUtils.fromJson(data, LuaGameEvent.GameEndEvent.class));
            } else if (event.event == LuaGameEvent.GAME_INIT_CALLBACK) {
                onGameInitCallback(JsonUtils.fromJson(data, LuaGameEvent.GameInitCallbackEvent.class));
            } else if (event.event == LuaGameEvent.GAME_DATA) {
                onGameData(JsonUtils.fromJson(data, LuaGameEvent.GameDataEvent.class));
            } else if (event.event == LuaGameEvent.GAME_STATISTIC) {
                onGameStatistic(JsonUtils.fromJson(data, LuaGameEvent.GameStatistic.class));
            } else if (event.event == LuaGameEvent.GAME_VIDEO) {
                // Codes 7 and 8 have neither constants nor branches and fall through silently,
                // like any other unmatched code.
                onGameVideo(JsonUtils.fromJson(data, LuaGameEvent.GameVideo.class));
            }

        }
    }

    /**
     * Each handler is called at most once per onEvent call, on whatever thread called onEvent.
     */
    protected abstract void onSceneMusic(LuaGameEvent.GameSceneMusicEvent sceneMusicEvent);

    protected abstract void onBackgroundMusic(LuaGameEvent.GameMusicEvent gameMusicEvent);

    protected abstract void onGameStart(LuaGameEvent.GameStartEvent event);

    protected abstract void onGameNotice(LuaGameEvent.GameNoticeEvent gameNoticeEvent);

    protected abstract void onGameEnd(LuaGameEvent.GameEndEvent gameEndEvent);

    protected abstract void onGameInitCallback(LuaGameEvent.GameInitCallbackEvent gameInitCallbackEvent);

    protected abstract void onGameData(LuaGameEvent.GameDataEvent gameDataEvent);

    protected abstract void onGameStatistic(LuaGameEvent.GameStatistic gameEvent);

    protected abstract void onGameVideo(LuaGameEvent.GameVideo gameVideo);

}

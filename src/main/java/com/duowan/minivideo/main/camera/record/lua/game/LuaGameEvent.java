/*
 * Defines the integer codes and JSON payload shapes for game messages exchanged with Lua scripts,
 * plus the per-segment records the recording model keeps. Each nested LuaEvent subclass is the
 * type that LuaGameEventListener parses a message's JSON into, chosen by the message's code.
 * GameObject.clone copies a GameEndEvent into a standalone GameObject. GameObject is the type that
 * GameDetails carries and that RecordModel serializes for each recorded segment.
 */
package com.duowan.minivideo.main.camera.record.lua.game;

import com.duowan.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

@DontProguardClass
public class LuaGameEvent {

    /**
     * LuaGameEventListener dispatches only codes from this value through LUAGAMEMAXEVENT, both
     * ends included. It equals GAME_INIT, so 0 is both the lower bound and a real code.
     */
    public static final int LUAGAMEMINEVENT = 0;
    /**
     * No branch in LuaGameEventListener handles this code, so a message carrying it passes the
     * range check and reaches no handler.
     */
    public static final int GAME_INIT = 0;
    public static final int GAME_START = 1;
    public static final int GAME_MAGIC_MUSIC = 2;
    public static final int GAME_BACKGROUND_MUSIC = 3;
    public static final int GAME_NOTICE = 4;
    public static final int GAME_END = 5;
    public static final int GAME_INIT_CALLBACK = 6;
    public static final int GAME_DATA = 9;
    public static final int GAME_STATISTIC = 10;
    public static final int GAME_VIDEO = 11;
    /**
     * Upper bound of the game range. Codes above it, such as the 2001 and higher UI template
     * codes, are skipped by LuaGameEventListener.
     */
    public static final int LUAGAMEMAXEVENT = 1000;
    /**
     * Lies inside the 0..1000 range but has no branch in LuaGameEventListener, so a message with
     * this code is accepted by the range check and then ignored there.
     */
    public static final int RECOVER_GAME = 999;

    @DontProguardClass
    public static final class GameInitEvent extends LuaEvent {
        public long uid = 0;
        public String materialId = "";
        public int resourceType = 0;
        public long offset = 0;
        public int resolutionX = 0;
        public int resolutionY = 0;
    }

    @DontProguardClass
    public static final class GameInitCallbackEvent extends LuaEvent {
        public int voiceVolume = -1;
        public int audioMagicVolume = -1;
        public int musicVolume = -1;
        public int selectedTabInEP = 0;
    }

    @DontProguardClass
    public static final class GameStartEvent extends LuaEvent {
        public long ts; //游戏开始的时间戳
    }

    /** 复原游戏数据 */
    @DontProguardClass
    public static final class RecoverGameEvent extends LuaEvent {
        public String gameData = "";
    }

    @DontProguardClass
    public static final class GameEndEvent extends LuaEvent {
        public long ts = 0; //游戏结束是时间戳
        public int status = 0; //0:通过 1:失败 2:游戏放弃
        public int effectTime = -1;
        public long uid = 0; //用户id
        public String materialId = ""; //素材id
        public int resourceType = 0; //素材类型 0：动效 1：鸟模型 2：皮肤素材包
        public String id = ""; //关卡id 游戏结束的时候会返回，如果没有就不返回
    }

    @DontProguardClass
    public static final class GameMusicEvent extends LuaEvent {
        public String music;
        public String desc; //游戏提示文本
        public int play = 0; //0:停止播放 1:开始播放 2：使用当前音乐
        public int forceReplace = 0; //0 不开启强制替换 1：强制替换背景音
        public int example = 0;    //0:gone, 1:visible
    }

    @DontProguardClass
    public static final class GameSceneMusicEvent extends LuaEvent {
        public String music;
        public int play = 1;
        public String desc;
    }

    @DontProguardClass
    public static final class GameNoticeEvent extends LuaEvent {
        public int type = 0; //0:Toast 1:Image
        public String desc;
        public String imgUrl;
        public int show;
        public float locationX = 0.5F;
        public float locationY = 0.5F;
        public float width = 0;
        public float height = 0;
    }

    @DontProguardClass
    public static final class GameDataEvent extends LuaEvent {
        public String data = "";
    }

    @DontProguardClass
    public static final class GameStatistic extends LuaEvent {
        public String statisticEvent = ""; //统计的事件
        public String statisticLabel = ""; // 统计的标签
        public Map<String, String> params; // 自定义需要统计的数据
    }

    @DontProguardClass
    public static final class GameVideo extends LuaEvent {
        public String desc = "";
        public int play = 0; //0:停止播放 1:开始播放
        public String path = "";
    }


    @DontProguardClass
    public static class GameDetails {
        public String mType;
        public int mId;
        public int resourceType;
        public LuaGameEvent.GameObject gameObject;

        /**
         * Delegates to the three-argument constructor with id 0, an empty type and resource type
         * 0. gameObject stays null until it is assigned.
         */
        public GameDetails() {
            this(0, "", 0);
        }

        public GameDetails(int id, String type, int type2) {
            this.mId = id;
            this.mType = type;
            this.resourceType = type2;
        }

        /**
         * Copies only mId, mType and resourceType, so the new instance's gameObject is null and
         * must be set again if needed. Passing null throws NullPointerException.
         */
        public GameDetails(GameDetails details) {
            this(details.mId, details.mType, details.resourceType);
        }
    }

    @DontProguardClass
    public static final class GameObject {
        public long ts; //游戏结束是时间戳
        public int status; //0:通过 1:失败 2:游戏放弃
        public int effectTime;
        public long uid; //用户id
        public String materialId; //素材id
        public int resourceType; //素材类型 0：动效 1：鸟模型 2：皮肤素材包
        public String id; //关卡id 游戏结束的时候会返回，如果没有就不返回

        /**
         * These defaults match GameEndEvent's field initializers, including effectTime -1, so a
         * default GameObject and a default GameEndEvent hold the same values.
         */
        public GameObject() {
            ts = 0;
            status = 0;
            effectTime = -1;
            uid = 0;
            materialId = "";
            resourceType = 0;
            id = "";
        }

        @Override
        public boolean equals(Object obj) {
            // Two GameObjects are equal only when they share the same ts and it is positive. For
            // example, ts 1500 against 1500 matches, while 0 against 0 does not. Any other
            // argument type falls back to identity comparison.
            if (obj instanceof LuaGameEvent.GameObject) {
                return this.ts > 0 && this.ts == ((LuaGameEvent.GameObject) obj).ts;
            }
            return super.equals(obj);
        }

        /**
         * Copies an end event field by field. The String fields are shared references, not new
         * strings. A null event throws NullPointerException.
         */
        public static GameObject clone(GameEndEvent event) {
            GameObject object = new GameObject();
            object.ts = event.ts;
            object.status = event.status;
            object.effectTime = event.effectTime;
            object.uid = event.uid;
            object.materialId = event.materialId;
            object.resourceType = event.resourceType;
            object.id = event.id;
            return object;
        }

    }
}

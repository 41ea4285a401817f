package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

/**
 * The "expand" json of a material group: whether the group is recommended and which kind of
 * expression (effect or music magic) its materials are. Gson fills it by field name.
 */
@DontProguardClass
public class GroupExpandJson {

    /**
     * Values for recommend, which defaults to NORMAL.
     */
    public static final int NORMAL = 0;
    public static final int RECOMMEND = 1;

    public enum ExpressionType {
        EFFECT,
        MUSIC_MAGIC
    }

    // 0 普通 1推荐
    public int recommend = NORMAL;

    public ExpressionType type;
}

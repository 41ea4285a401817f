/*
 * Parsed group options. If the JSON omits recommend, it stays NORMAL (0). RECOMMEND is 1.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupExpandJson {

    public static final int NORMAL = 0;
    public static final int RECOMMEND = 1;

    // 0 普通 1推荐
    public int recommend = NORMAL;
}

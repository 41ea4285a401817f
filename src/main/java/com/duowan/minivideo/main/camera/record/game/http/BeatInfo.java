/*
 * Immutable beat point that pairs a node time with that node's quality value.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BeatInfo
{
    public final int time;//节点时间
    public final float quality;//该节点的质量

    public BeatInfo(int time, float quality)
    {
        this.time = time;
        this.quality = quality;
    }
}

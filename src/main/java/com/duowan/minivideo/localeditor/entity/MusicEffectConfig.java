/*
 * A music effect with a named effect and its begin time.
 */
package com.duowan.minivideo.localeditor.entity;

public class MusicEffectConfig {
    public int beginTime;
    // 特效名称
    public String name;
}

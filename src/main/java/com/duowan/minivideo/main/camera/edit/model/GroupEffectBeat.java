/*
 * Plain holder for one effect's path, its start and end beat, its marker colour and its default
 * start and end values.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupEffectBeat {
    public String effectPath;
    public float startBeat;
    public float endBeat;
    public int effectSignColor;
    public int defaultStart;
    public int defaultEnd;

}

/*
 * Plain statistics record of one creative material used in a video: id, name, thumbnail, a
 * startPts/endPts span, and stage and type kept as InStage/InType ordinals that default to NONE.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Inspiration {
    public String id = "";
    public String name = "";
    public String thumb = "";
    /**
     * Stored as an int ordinal rather than the enum, so reordering InStage or InType changes the
     * meaning of saved or reported values.
     */
    public int stage = InStage.NONE.ordinal();
    public int type = InType.NONE.ordinal();
    public long startPts = 0;
    public long endPts = 0;

    public enum InStage {
        NONE,
        PRE,
        POST,
    }

    public enum InType {
        NONE,
        FILTER,
        EMOJI,
        EFFECT,
        GRAFFITI,
        SIGNATURE,
    }
}

package com.yy.bi.videoeditor.orangefilter;

import com.bi.utils.JsonUtil;

public class OfFilterConfig {
    public int index;
    public static int TYPE_A = 10;
    public static int TYPE_B = 11;
    public static int TYPE_C = 12;

    public static int TYPE_D = 13;
    public static int TYPE_E = 14;
    public static int TYPE_F = 15;

    /** The record screen's events to the effect, by the order they come in. */
    public static final int EVENT_EFFECT_APPLIED = 10;
    public static final int EVENT_RECORD_START = 11;
    public static final int EVENT_RECORD_FINISH = 12;


    /**
     * Serialises this config through JsonUtil, so the instance field index is included.
     */
    public String  toJson(){
       return  JsonUtil.toJson(this);
    }
}

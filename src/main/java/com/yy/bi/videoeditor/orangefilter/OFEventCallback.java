package com.yy.bi.videoeditor.orangefilter;

import androidx.annotation.Keep;

/**
 * An event that an OrangeFilter effect sends as JSON: its id tells what happened.
 */
@Keep
public class OFEventCallback {
    /** The id of an event that carries the effect's game data (as the Lua game events number it). */
    public static final int OFEventCallBack_OF_GAME_DATA = 9;

    public int id;
}

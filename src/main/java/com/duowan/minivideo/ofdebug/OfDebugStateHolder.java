package com.duowan.minivideo.ofdebug;

import android.arch.lifecycle.MutableLiveData;

/**
 * The effect debugging link's latest state, which the edit brush panel and the record games
 * watch.
 */
public class OfDebugStateHolder {
    public static final MutableLiveData<OfDebugState> debugState = new MutableLiveData<>();
    /** The same state, under the name the record screen's games read it. */
    public static final MutableLiveData<OfDebugState> stateData = debugState;
}

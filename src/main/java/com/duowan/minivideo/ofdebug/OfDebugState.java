package com.duowan.minivideo.ofdebug;

/**
 * A state of the effect debugging link (a developer pushes effect files to the phone): 3 means
 * new debug effect files are in place.
 */
public class OfDebugState {
    private final int state;

    public OfDebugState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

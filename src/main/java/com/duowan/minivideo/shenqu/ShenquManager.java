package com.duowan.minivideo.shenqu;

/**
 * State of the recording that the record screen's expressions read: how many segments are
 * recorded.
 */
public class ShenquManager {
    private int breakPoints;

    public void updateBreakPoints(int breakPoints) {
        this.breakPoints = breakPoints;
    }
}

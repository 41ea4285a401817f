package com.bi.minivideo.data.statistic;

/**
 * When run, passes the stored args straight to StatisticManager.sendEvent.
 */
final class StatisticManager$1 implements java.lang.Runnable {
    String[] args;
    public void run() {
        StatisticManager.sendEvent(args);
    }
}

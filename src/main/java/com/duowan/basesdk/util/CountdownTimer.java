package com.duowan.basesdk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down from total ms in steps of interval ms, after delay ms: onTick with the time left at
 * each step, then onFinished. Ticks run on a timer thread.
 */
public abstract class CountdownTimer {
    private final long total;
    private final long interval;
    private final long delay;
    private Timer timer;

    public CountdownTimer(long total, long interval, long delay) {
        this.total = total;
        this.interval = interval;
        this.delay = delay;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinished();

    public synchronized void start() {
        stop();
        final Timer t = new Timer("CountdownTimer", true);
        timer = t;
        final long end = System.currentTimeMillis() + delay + total;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    t.cancel();
                    onFinished();
                } else {
                    onTick(left);
                }
            }
        }, delay, interval);
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

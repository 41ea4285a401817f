// Stand-in for the YY framework's count-down timer (com.yy.mobile.util.CountDownTimer): ticks on the
// main thread every interval until the time is up, as android.os.CountDownTimer does.
package com.yy.mobile.util;

public abstract class CountDownTimer extends android.os.CountDownTimer {
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}

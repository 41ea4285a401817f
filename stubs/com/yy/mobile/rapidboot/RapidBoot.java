// Stand-in for the YY framework's start-up timer (com.yy.mobile.rapidboot.RapidBoot): named spans
// started and stopped on sTicker, each finished span logged with its length.
package com.yy.mobile.rapidboot;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RapidBoot {
    public static final Ticker sTicker = new Ticker();

    private RapidBoot() {
    }

    public static final class Ticker {
        private final Map<String, Long> started = new LinkedHashMap<>();
        private final Map<String, Long> spans = new LinkedHashMap<>();

        public synchronized void start(String name) {
            started.put(name, SystemClock.elapsedRealtime());
        }

        public synchronized void stop(String name) {
            Long begin = started.remove(name);
            if (begin != null) {
                long cost = SystemClock.elapsedRealtime() - begin;
                spans.put(name, cost);
                Log.d("RapidBoot", name + " cost " + cost + "ms");
            }
        }

        @Override
        public synchronized String toString() {
            return "Ticker" + spans;
        }
    }
}

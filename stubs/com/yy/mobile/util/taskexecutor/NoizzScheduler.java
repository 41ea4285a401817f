// Stand-in for the YY framework's shared RxJava schedulers (com.yy.mobile.util.taskexecutor.NoizzScheduler).
package com.yy.mobile.util.taskexecutor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public final class NoizzScheduler {
    /** One bounded pool for the app's I/O work. */
    public static final Scheduler IO = Schedulers.from(Executors.newFixedThreadPool(8));

    private NoizzScheduler() {
    }
}

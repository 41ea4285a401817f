/*
 * When the scheduler runs its job, posts a ConfigRefreshTask on the event bus and, ten seconds
 * later, reports the job finished and asks for it to be rescheduled.
 */
package com.duowan.config.soda.trigger;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.support.annotation.RequiresApi;

import com.duowan.basesdk.EventBus;
import com.duowan.config.soda.event.ConfigRefreshTask;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * A job scheduler service to refresh config.
 */

@RequiresApi(21)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        MLog.info("SoDaConfig", "Job Scheduler Start Refresh Config ");
        EventBus.getDefault().post(new ConfigRefreshTask());
        // The refresh is not awaited, and the job ends after a fixed 10,000 ms timer.
        Observable.timer(10 * 1000, TimeUnit.MILLISECONDS).subscribe(aLong -> finishJob(params, aLong));
        // Returning true tells the scheduler the work continues after this method returns.
        return true;
    }

    private void finishJob(JobParameters params, Long aLong) throws Exception {
        // needsReschedule true asks the scheduler to run the job again under its backoff policy.
        jobFinished(params, true);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}

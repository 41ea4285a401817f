/*
 * Wraps the system resolver so that a lookup fails after a set number of milliseconds instead of
 * blocking indefinitely.
 */
package com.bi.basesdk.http;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

import tv.athena.klog.api.KLog;

public class TimeoutDns implements Dns {

    private long timeoutMillis;

    public TimeoutDns(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    private static List queryDns(String hostname) throws Exception {
        return Dns.SYSTEM.lookup(hostname);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            // DNS lookups are sometimes blocking without timeout support, so run them with a timeout
            FutureTask task = new FutureTask(() -> queryDns(hostname));
            // The system lookup runs on the task executor while this thread waits up to
            // timeoutMillis in task.get.
            YYTaskExecutor.execute(task, 0, 5);
            return (List<InetAddress>) task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            KLog.error("OkHttpDns", "System DNS Exception: ", e);
            // A timeout, an interruption and resolver errors, including the system's own
            // UnknownHostException, all surface as a new UnknownHostException for the hostname;
            // the cause is only logged.
            throw new UnknownHostException(hostname);
        }
    }

}

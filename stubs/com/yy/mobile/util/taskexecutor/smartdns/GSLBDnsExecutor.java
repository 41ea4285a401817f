// Stand-in for the YY framework's executor of HTTP-DNS work
// (com.yy.mobile.util.taskexecutor.smartdns.GSLBDnsExecutor): runs it on the task executor.
package com.yy.mobile.util.taskexecutor.smartdns;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.Executor;

public class GSLBDnsExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        YYTaskExecutor.execute(command);
    }
}

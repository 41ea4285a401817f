// Stand-in for the ymr video SDK (com.zalsaza, not served): the handle of a running snapshot job;
// b() cancels it.
package com.zalsaza.api.process;

public class VideoSnapshot {
    protected volatile boolean cancelled;

    /** Cancels the snapshot job. */
    public void b() {
        cancelled = true;
    }
}
